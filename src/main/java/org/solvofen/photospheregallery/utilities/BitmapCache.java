/*
 * Keeps one process-wide LruCache of decoded bitmaps, built on the first getInstance call and
 * shared through static state by getBitmap and putBitmap. The budget is an eighth of the heap
 * limit, counted in kilobytes.
 */
package org.solvofen.photospheregallery.utilities;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    /**
     * Kilobytes, to match sizeOf: a 256 MB heap limit gives 268435456 / 1024 / 8 = 32768 KB.
     */
    private static final int MAX_CACHE_KB =
            (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    private static LruCache<String, Bitmap> cache;

    public static LruCache<String, Bitmap> getInstance() {
        if (BitmapCache.cache == null) {
            BitmapCache.cache = new LruCache<String, Bitmap>(BitmapCache.MAX_CACHE_KB) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // The pixel row bytes times the height, truncated to whole KB, so a bitmap
                    // under 1 KB counts as 0 against the budget.
                    return value.getRowBytes() * value.getHeight() / 1024;
                }
            };
        }
        return BitmapCache.cache;
    }

    public static Bitmap getBitmap(String key) {
        return BitmapCache.getInstance().get(key);
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        // An existing entry is kept, so a second put for the same key does nothing, and the get
        // also marks that key as most recently used.
        if (BitmapCache.getInstance().get(key) == null) {
            BitmapCache.getInstance().put(key, bitmap);
        }
    }
}
