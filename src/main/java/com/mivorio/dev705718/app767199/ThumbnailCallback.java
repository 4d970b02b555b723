/*
 * The view-side end of an ImageCache load. It keeps the view and the path it was asked for, and
 * onLoaded sets the drawable only while the view's tag still names that path.
 */
package com.mivorio.dev705718.app767199;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded photo on its view, unless the view has been recycled for another photo meanwhile.
 */
public class ThumbnailCallback {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onLoaded(BitmapDrawable drawable) {
        // A null tag (photo already set) or another path's tag means the drawable is dropped.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Cleared, so this view matches no path until it is tagged again.
            imageView.setTag(null);
        }
    }
}
