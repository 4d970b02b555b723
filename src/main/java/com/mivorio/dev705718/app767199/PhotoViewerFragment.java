/*
 * One pager page. newInstance stores the page data in the arguments bundle, which outlives
 * recreation, and the cache in a field, which does not. onCreateView tags the photo view with its
 * asset path, then asks the cache for the photo. A hit sets it at once; a miss leaves
 * ThumbnailCallback to set it while the tag still matches. The caption state lives in the
 * arguments, so setCaptionVisibility can change it before or after the view exists.
 */
package com.mivorio.dev705718.app767199;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Keys of the arguments bundle.
     */
    private static final String ASSET_PATH = "assetPath", TITLE = "title", CAPTION = "caption",
            CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not in the bundle, so it is lost when the fragment is recreated; onCreateView then falls
     * back to the singleton.
     */
    private ImageCache imageCache;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The long-press menu (wallpaper, share) is the activity's.
        getActivity().registerForContextMenu(photo);
        // Tagged before the request, so a callback that arrives later can check that the view
        // still wants this path.
        photo.setTag(assetPath);
        if (imageCache == null) {
            // A page restored by the pager was not made by newInstance.
            imageCache = ImageCache.getInstance(getActivity());
        }
        BitmapDrawable drawable = imageCache.getBitmap(assetPath, new ThumbnailCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag stops a late callback for the same path from setting the drawable
            // again.
            photo.setTag(null);
        }
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        TextView caption = (TextView) view.findViewById(R.id.caption);
        caption.setText(args.getString(CAPTION));
        // GONE, so a hidden caption takes no space.
        caption.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animate; a page not yet drawn keeps the state for later.
     */
    public void setCaptionVisibility(boolean visible, boolean animate) {
        // Needs arguments, which newInstance always sets.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        View caption = getView() == null ? null : getView().findViewById(R.id.caption);
        // Acts only when the shown state differs, so repeated calls do not restart a fade.
        if (caption != null && (caption.getVisibility() == View.VISIBLE) != visible) {
            if (animate) {
                // 0 to 1 fades in, and 1 to 0 fades out, over 300 ms.
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                caption.startAnimation(fade);
            }
            // Set at once, whether or not a fade is running.
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
