/*
 * Checks that the package's launch intent resolves to Home000, that its gallery and store buttons
 * carry the expected labels, and that tapping the gallery entry starts Gallery135072.
 */
package com.mivorio.dev705718.app767199;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Home000Test {
    @Test
    public void launcherListsBothPagesAndOpensTheGallery() {
        Intent launch = MivorioApplication.getInstance().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev705718.app767199");
        assertEquals(Home000.class.getName(), launch.getComponent().getClassName());
        Home000 home = Robolectric.buildActivity(Home000.class, launch).setup().get();

        assertEquals("Wallpapers", ((Button) home.findViewById(R.id.gallery_entry)).getText().toString());
        assertEquals("More apps", ((Button) home.findViewById(R.id.market_entry)).getText().toString());

        home.findViewById(R.id.gallery_entry).performClick();
        // Runs whatever the click handler posted to the main looper before the test reads the next
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gallery135072.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
