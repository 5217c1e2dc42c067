/*
 * Two-level bitmap cache tied to the application context: an in-memory LRU sized from the heap
 * limit, and a disk cache under the app cache directory. The constructor builds the memory cache
 * before opening the disk cache. If opening fails, the error is logged and diskCache stays null.
 * putBitmap writes only to disk as PNG and leaves the memory cache untouched.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.File;
import java.io.OutputStream;

public class ImageCache {

    public final Context context;

    public LruCache<String, Bitmap> memoryCache;
    public DiskCache diskCache;

    public ImageCache(Context context) {
        this.context = context.getApplicationContext();
        initMemoryCache();
        openDiskCache();
    }

    public final void openDiskCache() {
        try {
            File dir = new File(context.getCacheDir(), "syad" + "/image");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The disk cache is capped at 500 × 1024 × 1024 = 524,288,000 bytes.
            diskCache = DiskCache.open(dir, 1, 1, 500L * 1024 * 1024);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public final void initMemoryCache() {
        final long maxMemory = Runtime.getRuntime().maxMemory();
        // 8% of the maximum heap, with a 30 MB floor. A 256 MB heap gives about 20.5 MB, so 30 MB
        // is used; a 512 MB heap gives about 41 MB.
        final int cacheSize = (int) ((maxMemory * 8) / 100);
        final int actualCacheSize = Math.max(cacheSize, 30 * 1024 * 1024);

        Logger.log("Memory cache size: " + (actualCacheSize / (1024 * 1024)) + "MB");

        memoryCache = new LruCache<String, Bitmap>(actualCacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // Weighs entries in bytes to match the byte-sized limit.
                return bitmap.getAllocationByteCount();
            }

            @Override
            public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // 记录被移除的缓存项（仅在调试模式下）
                if (Logger.enabled) {
                    Logger.log("Bitmap evicted from memory cache: " + key);
                }
            }
        };
    }

    public void putBitmap(String key, Bitmap value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                final DiskCache.Editor edit = diskCache.edit(key);
                if (edit != null) {
                    final OutputStream os = edit.newOutputStream(0);
                    if (os != null) {
                        value.compress(Bitmap.CompressFormat.PNG, 100, os);
                        // If the editor's written flag is set, the edit is completed with false
                        // and the entry is removed; otherwise the edit is completed with true.
                        if (edit.written) {
                            DiskCache.completeEdit(edit.cache, edit, false);
                            edit.cache.remove(edit.entry.key);
                        } else {
                            DiskCache.completeEdit(edit.cache, edit, true);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a null diskCache, is only logged and the bitmap is not
            // cached.
            Logger.INSTANCE.logThrowable(e);
        }
    }

}
