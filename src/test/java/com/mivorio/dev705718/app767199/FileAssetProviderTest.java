/*
 * Exercises the file asset provider through the application's ContentResolver. For a packaged
 * photo, it checks that the stream equals the asset's bytes, that the MIME type and every query
 * column are right, and that insert, update and delete change nothing. For a path with no asset,
 * it checks that the query row lacks _size and that opening fails with the app's own message.
 */
package com.mivorio.dev705718.app767199;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * The provider's root; everything after it is taken as an asset path.
     */
    private static final String ROOT = "content://com.mivorio.dev705718.app767199.provider.FileAssetProvider/";
    private final ContentResolver resolver = MivorioApplication.getInstance().getContentResolver();

    @Test
    public void servesAPackagedPhotoReadOnly() throws Exception {
        Uri uri = Uri.parse(ROOT + AppTestSupport.FOLDER + "meadow.jpg");
        byte[] asset;
        try (InputStream in = MivorioApplication.getInstance().getAssets().open(AppTestSupport.FOLDER + "meadow.jpg")) {
            asset = in.readAllBytes();
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(asset, in.readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(uri));

        // A null projection returns every column the provider offers.
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            // _display_name holds only the last path segment.
            assertEquals("meadow.jpg", row.getString(row.getColumnIndexOrThrow("_display_name")));
            // _size equals the asset's byte count.
            assertEquals(asset.length, row.getLong(row.getColumnIndexOrThrow("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow("mime_type")));
            // _data also holds just the file name, not the full path.
            assertEquals("meadow.jpg", row.getString(row.getColumnIndexOrThrow("_data")));
        }

        // Writes are refused: insert gives null, and update and delete count 0.
        assertNull(resolver.insert(uri, new ContentValues()));
        assertEquals(0, resolver.update(uri, new ContentValues(), null, null));
        assertEquals(0, resolver.delete(uri, null, null));
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() {
        // A path outside FOLDER, with no asset behind it.
        Uri uri = Uri.parse(ROOT + "Gallery135072/none.jpg");
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            row.moveToFirst();
            // The _size column is left out (-1), rather than holding a null value.
            assertEquals(-1, row.getColumnIndex("_size"));
            // The MIME type still comes from the .jpg name, even with no file.
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow("mime_type")));
        }
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The message contains unable_to_open_file formatted with the URI.
            assertTrue(e.getMessage().contains(MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri)));
        }
    }
}
