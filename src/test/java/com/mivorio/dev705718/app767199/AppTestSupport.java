/*
 * Shared helpers for the Robolectric screen tests. They drive the main looper, wait for Glide
 * drawables, pick context menu items through the shadow dialog, and unwrap chooser intents to
 * check shares and wallpaper copies. assertWallpaperWaitsForPermission walks the whole permission
 * flow. LegacyMediaStore replaces the media store provider with a path-keyed list, and
 * WallpaperRecorder shadows WallpaperManager to capture the bytes set.
 */
package com.mivorio.dev705718.app767199;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What the gallery's and the detail screen's tests share. */
final class AppTestSupport {
    /**
     * The photos' folder, relative to the assets root; it is used both to read assets and to build
     * provider URIs.
     */
    static final String FOLDER = "Gallery135072/gallery_767199_705718_135072/";

    static void idle() {
        // Runs the tasks posted to the main looper, such as Glide callbacks and menu clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Glide decodes on its own threads: idles the main looper until the view has its drawable. */
    static BitmapDrawable awaitDrawable(ImageView view) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s; returns null if no drawable came, and throws
        // ClassCastException for a drawable that is not a BitmapDrawable.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return (BitmapDrawable) view.getDrawable();
    }

    /** Long-presses the view and picks the context menu item with the given title. */
    static void chooseFromContextMenu(View view, String item) {
        // The context menu appears as an AlertDialog, so it is read through its shadow.
        view.performLongClick();
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(view.getContext().getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        Adapter items = shadowOf(menu).getAdapter();
        // Every item with a matching title is clicked; if none matches, nothing is clicked.
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        idle();
    }

    static Intent chooserTarget(Intent chooser, String title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The intent the chooser wraps, which the app actually sends.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void assertSharesPhoto(Intent chooser, String file) {
        Intent send = chooserTarget(chooser, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is the provider URI: the authority root, then FOLDER, then the file name.
        assertEquals(Uri.parse("content://com.mivorio.dev705718.app767199.provider.FileAssetProvider/" + FOLDER + file),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static File wallpaperCopy(String name) {
        // Wallpaper copies go in a subfolder of the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Teen Wallpapers HD/" + name);
    }

    /** Checks the copy has the photo's bytes and the chooser offers the MediaStore row with that id. */
    static void assertSetAsWallpaper(Intent chooser, String copyName, String photo, int rowId) throws Exception {
        try (InputStream asset = MivorioApplication.getInstance().getAssets().open(FOLDER + photo)) {
            // The copy must be byte-for-byte the packaged asset.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(wallpaperCopy(copyName).toPath()));
        }
        Intent attach = chooserTarget(chooser, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The row id is the one the media store returned or found for the copy's path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rowId), attach.getData());
    }

    /**
     * Setting a wallpaper without the write permission: it is asked for with code 2, after a dialog where a
     * rationale is due; a denied result does nothing, a granted one carries on with the same photo.
     */
    static void assertWallpaperWaitsForPermission(Activity activity, Runnable setWallpaper, String photo)
            throws Exception {
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A fresh store with no rows, so the granted run at the end inserts row 1.
        LegacyMediaStore.install();
        shadowOf(activity.getApplication()).denyPermissions(write);
        setWallpaper.run();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Cleared, so only an activity started after the denial would be seen.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2, write, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A denial leaves no copy behind.
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());

        // With a rationale due, the app shows its dialog first and starts nothing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        setWallpaper.run();
        assertNull(shadowOf(activity).getNextStartedActivity());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting the dialog asks again, with the same code.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Granted before the result is delivered, so the permission state agrees with the result.
        shadowOf(activity.getApplication()).grantPermissions(write);
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2, write, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsWallpaper(shadowOf(activity).getNextStartedActivity(), "wallpaper.jpg", photo, 1);
    }

    /**
     * The platform's media store as an app targeting SDK 28 sees it: rows are found and inserted by their
     * _data path, which Robolectric's own fake refuses.
     */
    static final class LegacyMediaStore extends ContentProvider {
        /**
         * Package-private, so a test can pre-seed rows; a row's id is its index plus 1.
         */
        final List<String> paths = new ArrayList<>();

        static LegacyMediaStore install() {
            LegacyMediaStore store = new LegacyMediaStore();
            // Replaces the provider that Robolectric's resolver uses for MediaStore.AUTHORITY.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
            return store;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The row has a single value, so the projection must have exactly one column;
            // selectionArgs[0] must hold the path.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (paths.contains(selectionArgs[0])) {
                // indexOf finds the first match, so a path inserted twice answers with its first
                // id.
                cursor.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The id is the new list size, which matches query's index plus 1: the first insert
            // gives 1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35 lacks and can't load:
     * this one keeps the bytes that the app sets as the wallpaper.
     */
    @Implements(WallpaperManager.class)
    public static final class WallpaperRecorder {
        /**
         * Static and never reset, so it holds the last bytes set in any test of this process.
         */
        static byte[] wallpaper;

        @Implementation
        protected void setStream(InputStream data) throws java.io.IOException {
            // Reads the whole stream, so the test compares complete file contents.
            wallpaper = data.readAllBytes();
        }
    }
}
