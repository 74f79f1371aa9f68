// A stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils, which is not served.
// Written from its only caller in this app (YydbApplication.java) alone: it is created, and on
// terminate its cache is cleared and its loads are cancelled. Images are shown through
// universal-image-loader, so nothing here loads a bitmap.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapUtils {
    private final LruCache<String, Bitmap> mMemoryCache;

    public BitmapUtils(Context context) {
        // 内存缓存, 最多占用八分之一的可用内存(以KB计)
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * 清空内存缓存
     */
    public void clearCache() {
        mMemoryCache.evictAll();
    }

    /**
     * 取消未完成的加载。本替身从不启动加载(应用里没有调用显示图片的方法), 所以没有要取消的任务。
     */
    public void cancel() {
    }
}
