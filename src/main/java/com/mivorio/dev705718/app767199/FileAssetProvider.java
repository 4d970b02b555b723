/*
 * Serves files bundled in the app's assets through a content provider, taking each URI path as an
 * asset name. Both open methods resolve the path the same way and return the asset's descriptor,
 * turning an empty path or an asset that cannot be opened into a FileNotFoundException with a
 * localized message. query returns one row describing the asset, adding a size column only when a
 * nonzero length was read. onCreate must run first so the asset manager field is set.
 */
package com.mivorio.dev705718.app767199;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Assigned once in onCreate and used by every lookup below.
     */
    private AssetManager assets;

    /**
     * The message comes from the application singleton's string resource with the URI formatted
     * in, so that instance must exist whenever an open fails.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        this.assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Drops the leading slash so the URI path names an asset relative to the assets root, e.g.
        // "/img/a.jpg" becomes "img/a.jpg". An empty path names no asset.
        String file = uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
        if (file == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // openFd throws IOException for an asset that is missing or stored compressed in the
            // package; both cases surface to the caller as FileNotFoundException.
            return this.assets.openFd(file);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is not checked; every request gets the same read descriptor as
        // openTypedAssetFile.
        String file = uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
        if (file == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return this.assets.openFd(file);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Zero doubles as "unknown", so a missing asset and an empty one are reported alike.
        long size = 0;
        String file = uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
        if (file != null) {
            try {
                AssetFileDescriptor fd = this.assets.openFd(file);
                if (fd != null) {
                    size = fd.getLength();
                    // Only the length is needed, so the descriptor is closed right away.
                    fd.close();
                } else {
                    size = 0;
                }
            } catch (IOException e) {
                // the size column is left out when the size cannot be read
            }
        }
        // For a 2048-byte asset the row has four columns with _size 2048; for a missing asset it
        // has three. _data repeats the display name.
        String[] columns = size == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (size == 0) {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(size), "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports this type, matching the mime_type column in query.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
