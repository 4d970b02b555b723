/*
 * Drives the gallery screen through Robolectric. The grid must show four thumbnails loaded through
 * ImageCache, next to one banner. A stale callback must not overwrite a recycled view, and a tap
 * must open the detail screen at that index. The long-press menu must share a photo and set a
 * wallpaper, with its naming, media store and permission rules. With no chooser, the wallpaper is
 * set directly and one toast is shown; Up returns to Home000.
 */
package com.mivorio.dev705718.app767199;

import static com.mivorio.dev705718.app767199.AppTestSupport.FOLDER;
import static com.mivorio.dev705718.app767199.AppTestSupport.assertSetAsWallpaper;
import static com.mivorio.dev705718.app767199.AppTestSupport.assertSharesPhoto;
import static com.mivorio.dev705718.app767199.AppTestSupport.assertWallpaperWaitsForPermission;
import static com.mivorio.dev705718.app767199.AppTestSupport.awaitDrawable;
import static com.mivorio.dev705718.app767199.AppTestSupport.chooseFromContextMenu;
import static com.mivorio.dev705718.app767199.AppTestSupport.idle;
import static com.mivorio.dev705718.app767199.AppTestSupport.wallpaperCopy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Gallery135072Test {
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Gallery135072 gallery;
    private RecyclerView grid;

    @Before
    public void openGallery() {
        // setup() runs the activity through create, start and resume, so the grid is laid out.
        gallery = Robolectric.buildActivity(Gallery135072.class).setup().get();
        grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Runs the tasks that were posted during setup.
        idle();
    }

    private View entry(int position) {
        // Null for a position that is not laid out, which would end the test with a
        // NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private ImageView thumbnail(int position) {
        return (ImageView) entry(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void gridShowsEachPhotoThroughTheImageCacheBesideABanner() throws Exception {
        assertEquals(4, grid.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            // awaitDrawable lets Glide's background decode finish.
            Bitmap bitmap = awaitDrawable(thumbnail(i)).getBitmap();
            // GlideConfiguration asks for ARGB_8888; Glide's own default for JPEG is RGB_565.
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            // The thumbnail is decoded 120 px wide.
            assertEquals(120, bitmap.getWidth());
            // A cleared tag shows that ThumbnailCallback, not a stale path, set the drawable.
            assertNull(thumbnail(i).getTag());
        }
        // A second bind of the same photo is served from the cache at once.
        assertSame(thumbnail(1).getDrawable(), ImageCache.getInstance(gallery).getBitmap(FOLDER + "lagoon.jpg",
                new ThumbnailCallback(new ImageView(gallery), FOLDER + "lagoon.jpg")));
        // One child: the banner.
        assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void aRecycledViewKeepsItsNewPhoto() throws Exception {
        ImageView view = new ImageView(gallery);
        view.setTag(FOLDER + "meadow.jpg");
        // The view is tagged meadow, and the callback is for dusk, so the tags differ and nothing
        // is set.
        new ThumbnailCallback(view, FOLDER + "dusk.jpg").onLoaded(awaitDrawable(thumbnail(3)));
        assertNull(view.getDrawable());
        // The tag stays, so the later load of the view's own photo still matches.
        assertEquals(FOLDER + "meadow.jpg", view.getTag());
    }

    @Test
    public void tappingAThumbnailOpensThatPhoto() {
        entry(2).performClick();
        idle();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery135072_Content.class.getName(), started.getComponent().getClassName());
        // Tapping position 2 passes index_position 2.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // Exactly one activity was started.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void longPressSharesThePhoto() {
        chooseFromContextMenu(entry(1), "Share");
        // Position 1 is lagoon.jpg.
        assertSharesPhoto(shadowOf(gallery).getNextStartedActivity(), "lagoon.jpg");
    }

    @Test
    public void longPressSetsWallpaperUnderAFreeName() throws Exception {
        // Permission is granted up front, so no request interrupts the flow.
        AppTestSupport.LegacyMediaStore store = AppTestSupport.LegacyMediaStore.install();
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        chooseFromContextMenu(entry(0), "Set as wallpaper");
        // The first copy takes wallpaper.jpg, and the store inserts row 1.
        assertSetAsWallpaper(shadowOf(gallery).getNextStartedActivity(), "wallpaper.jpg", "sunrise.jpg", 1);

        // The next copy takes a free name; a row the media store already has is found, not inserted.
        store.paths.add(wallpaperCopy("wallpaper1.jpg").getAbsolutePath());
        chooseFromContextMenu(entry(3), "Set as wallpaper");
        assertSetAsWallpaper(shadowOf(gallery).getNextStartedActivity(), "wallpaper1.jpg", "dusk.jpg", 2);
        assertEquals(2, store.paths.size());
    }

    @Test
    public void wallpaperWaitsForThePermission() throws Exception {
        // Position 3 (dusk.jpg) goes through the shared permission walk.
        assertWallpaperWaitsForPermission(gallery, new Runnable() {
            @Override
            public void run() {
                chooseFromContextMenu(entry(3), "Set as wallpaper");
            }
        }, "dusk.jpg");
    }

    @Test
    @Config(shadows = AppTestSupport.WallpaperRecorder.class)
    public void withNoChooserTheWallpaperIsSetDirectlyAndToldOnce() throws Exception {
        AppTestSupport.LegacyMediaStore.install();
        // A change made before any set from the app shows no toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertNull(ShadowToast.getLatestToast());

        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // Robolectric then throws ActivityNotFoundException for intents that nothing resolves, so
        // the app takes its direct path.
        shadowOf(gallery.getApplication()).checkActivities(true);
        chooseFromContextMenu(entry(1), "Set as wallpaper");
        try (InputStream asset = gallery.getAssets().open(FOLDER + "lagoon.jpg")) {
            // WallpaperManager got lagoon.jpg's exact bytes.
            assertArrayEquals(asset.readAllBytes(), AppTestSupport.WallpaperRecorder.wallpaper);
        }
        // Two change broadcasts after one set still give a single toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upGoesToHome() {
        // Home goes through MivorioActivity.onOptionsItemSelected.
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Home000.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP comes from the base class's Up handling.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
