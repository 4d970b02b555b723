/*
 * Checks through the package manager which wallpaper intents some activity can handle, and opens
 * the plain set-wallpaper chooser as a fallback.
 */
package com.mivorio.dev705718.app767199;

import android.app.Activity;
import android.content.Intent;

public class WallpaperSupport {
    /**
     * True when an app takes ACTION_ATTACH_DATA for images, as the "set as" chooser needs.
     */
    public static boolean isSupported() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean hasFallback() {
        // True when some activity takes plain ACTION_SET_WALLPAPER.
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        // The chooser is titled from set_as_chooser_title.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean resolves(Intent intent) {
        // Flags 0; the check is only that at least one activity matches. It reads the application
        // singleton, so it needs MivorioApplication.onCreate to have run.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
