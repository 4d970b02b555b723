/*
 * Robolectric tests for Gallery135072_Content, the paged photo viewer opened with an
 * "index_position" extra. open() builds and sets up the activity, then idles so pending work ends
 * before any assertion, and page() reaches a page's view through the fragment reference the pager
 * adapter keeps. The assertions depend on the app's four fixture photos: sunrise.jpg at 0,
 * lagoon.jpg at 1, meadow.jpg at 2 and dusk.jpg at 3. The tests cover where the viewer opens,
 * caption toggling across pages and recreation, share, set-as-wallpaper with and without the
 * storage permission, and up navigation.
 */
package com.mivorio.dev705718.app767199;

import static com.mivorio.dev705718.app767199.AppTestSupport.assertSetAsWallpaper;
import static com.mivorio.dev705718.app767199.AppTestSupport.assertSharesPhoto;
import static com.mivorio.dev705718.app767199.AppTestSupport.assertWallpaperWaitsForPermission;
import static com.mivorio.dev705718.app767199.AppTestSupport.awaitDrawable;
import static com.mivorio.dev705718.app767199.AppTestSupport.chooseFromContextMenu;
import static com.mivorio.dev705718.app767199.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Gallery135072_ContentTest {
    /**
     * Granted in the wallpaper test before the menu click, so the request is not held back waiting
     * for permission.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * A negative index leaves the extra out, so the activity falls back to its default start page,
     * which is 0 as the first test checks.
     */
    private static ActivityController<Gallery135072_Content> open(int index) {
        Intent intent = new Intent(MivorioApplication.getInstance(), Gallery135072_Content.class);
        if (index >= 0) {
            intent.putExtra("index_position", index);
        }
        ActivityController<Gallery135072_Content> controller = Robolectric.buildActivity(Gallery135072_Content.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Only pages the pager has already built have a fragment and view here, so callers first move
     * the pager near the page they read and idle.
     */
    private static View page(Gallery135072_Content content, int index) {
        return content.pagerAdapter.fragments.get(index).get().getView();
    }

    private static int captionVisibility(Gallery135072_Content content, int index) {
        return page(content, index).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnTheTappedPhotoBelowTheActionBar() throws Exception {
        Gallery135072_Content content = open(2).get();
        // Page 2 of four must show the meadow photo's title, caption and bitmap (120 pixels wide,
        // ARGB_8888) once awaitDrawable has a drawable to read.
        assertEquals(4, content.pager.getAdapter().getCount());
        assertEquals(2, content.pager.getCurrentItem());
        assertEquals("Meadow", ((TextView) page(content, 2).findViewById(R.id.title)).getText().toString());
        assertEquals("Green grass in spring", ((TextView) page(content, 2).findViewById(R.id.caption)).getText().toString());
        Bitmap photo = awaitDrawable((ImageView) page(content, 2).findViewById(R.id.photo)).getBitmap();
        assertEquals(120, photo.getWidth());
        assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());

        // The theme must resolve windowActionBarOverlay to 0, so the pages sit below the action
        // bar rather than behind it.
        TypedValue overlay = new TypedValue();
        content.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.windowActionBarOverlay, overlay, true);
        assertEquals(0, overlay.data);
        // Exactly one banner is expected, so showBanner must run once per activity; the stub
        // BannerAds adds one placeholder view per call.
        assertEquals(1, ((LinearLayout) content.findViewById(R.id.contentAdLayout)).getChildCount());

        assertEquals(0, open(-1).get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery135072_Content> controller = open(1);
        Gallery135072_Content content = controller.get();
        // Opened on 1, the pager has built pages 0, 1 and 2, which is why the loop stops at 2.
        shadowOf(content).clickMenuItem(R.id.captions);
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.GONE, captionVisibility(content, i));
        }

        // recreate() destroys the old instance, so content must be taken again from the controller
        // before it is read.
        content = controller.recreate().get();
        idle();
        assertEquals(View.GONE, captionVisibility(content, 1));
        // The jump is made without smooth scrolling, so one idle is enough for page 3 to be built,
        // and it must already be born hidden.
        content.pager.setCurrentItem(3, false);
        idle();
        assertEquals(View.GONE, captionVisibility(content, 3));

        // A second toggle must show captions again on the current page and on its built neighbour.
        shadowOf(content).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(content, 3));
        assertEquals(View.VISIBLE, captionVisibility(content, 2));
    }

    @Test
    public void shareActsOnThePageOnScreen() {
        Gallery135072_Content content = open(3).get();
        shadowOf(content).clickMenuItem(R.id.share);
        assertSharesPhoto(shadowOf(content).getNextStartedActivity(), "dusk.jpg");

        content.pager.setCurrentItem(0, false);
        idle();
        chooseFromContextMenu(page(content, 0).findViewById(R.id.photo), "Share");
        assertSharesPhoto(shadowOf(content).getNextStartedActivity(), "sunrise.jpg");
    }

    @Test
    public void setsThePageOnScreenAsWallpaper() throws Exception {
        // With the permission granted first, the menu item and the long-press entry both start the
        // set-as-wallpaper intent right away.
        AppTestSupport.LegacyMediaStore.install();
        Gallery135072_Content content = open(1).get();
        shadowOf(content.getApplication()).grantPermissions(WRITE);
        shadowOf(content).clickMenuItem(R.id.set_as_wallpaper);
        // The first save is expected as wallpaper.jpg; a second save of the same photo is expected
        // as wallpaper1.jpg, with the count passed to the helper rising to 2.
        assertSetAsWallpaper(shadowOf(content).getNextStartedActivity(), "wallpaper.jpg", "lagoon.jpg", 1);

        chooseFromContextMenu(page(content, 1).findViewById(R.id.photo), "Set as wallpaper");
        assertSetAsWallpaper(shadowOf(content).getNextStartedActivity(), "wallpaper1.jpg", "lagoon.jpg", 2);
    }

    @Test
    public void wallpaperWaitsForThePermission() throws Exception {
        final Gallery135072_Content content = open(2).get();
        // No permission is granted here; the helper runs the click and checks that the wallpaper
        // request for meadow.jpg waits for the permission.
        assertWallpaperWaitsForPermission(content, new Runnable() {
            @Override
            public void run() {
                shadowOf(content).clickMenuItem(R.id.set_as_wallpaper);
            }
        }, "meadow.jpg");
    }

    @Test
    public void upGoesToHome() {
        Gallery135072_Content content = open(0).get();
        shadowOf(content).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Home000.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
