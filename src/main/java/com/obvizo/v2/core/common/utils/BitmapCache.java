package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * The bitmaps kept in memory, by image id and size, within an eighth of the app's memory.
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> mMemoryCache;

    public BitmapCache() {
        this((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    /**
     * @param maxSizeInKb the most the bitmaps may weigh
     */
    public BitmapCache(int maxSizeInKb) {
        mMemoryCache = new LruCache<String, Bitmap>(maxSizeInKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public void addBitmapToCache(String imageId, Bitmap bitmap, int width, int height) {
        if (imageId != null && bitmap != null) {
            mMemoryCache.put(getKey(imageId, width, height), bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String imageId, int width, int height) {
        return imageId == null ? null : mMemoryCache.get(getKey(imageId, width, height));
    }

    private static String getKey(String imageId, int width, int height) {
        return imageId + "_" + width + "x" + height;
    }
}
