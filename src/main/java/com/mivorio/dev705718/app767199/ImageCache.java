package com.mivorio.dev705718.app767199;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's shared image cache: photos are decoded from the assets through Glide and kept in memory.
 */
public class ImageCache {
    /**
     * Created by the first getInstance call and never replaced.
     */
    private static ImageCache instance;

    /**
     * The application context, so the singleton does not keep an activity alive.
     */
    private final Context context;
    /**
     * The budget is an eighth of the maximum heap, in bytes: with 256 MB it is 32 MB. For example,
     * a 1024x768 ARGB_8888 bitmap counts 3,145,728 bytes against it. The least recently used
     * entries are evicted first.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Counts in bytes, so entries are measured in the same unit as the maxMemory
                    // budget.
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot create two caches; only the first caller's context
     * is used.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once; else returns null and hands the drawable to the callback
     * on the main thread once it is decoded.
     */
    public BitmapDrawable getBitmap(final String assetPath, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        // On a hit, Glide is not called at all.
        if (cached != null) {
            return cached;
        }
        // On a miss, each call starts its own load; if the same path is asked for twice before a
        // load finishes, the later put replaces the earlier entry.
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        // Cached before the callback runs, so a bind made from inside the callback
                        // already hits.
                        cache.put(assetPath, drawable);
                        callback.onLoaded(drawable);
                    }
                });
        return null;
    }
}
