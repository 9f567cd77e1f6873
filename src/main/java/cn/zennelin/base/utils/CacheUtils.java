/*
 * Measures and empties the app's internal cache folder and, when there is one, the external cache
 * folder, both taken from the running BaseApplication. getCacheSize sums file lengths recursively
 * and formats the total in 1024-based units. clearCache empties both folders on an IO thread,
 * measures what is left and hands that text to the callback on the main thread. The single
 * instance comes from a holder class loaded on first use.
 */
package cn.zennelin.base.utils;

import android.content.Context;

import cn.zennelin.base.main.BaseApplication;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存: the internal and external cache folders
 */
public class CacheUtils {

    public static CacheUtils getInstance() {
        return SingleHolder.instance;
    }

    /**
     * 缓存大小, e.g. "1.25MB"
     */
    public String getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return formatSize(size);
    }

    /**
     * 清除缓存 on an IO thread; then, on the main thread, gives the size left.
     */
    public static void clearCache(OnCacheCleared callback) {
        // Deleting and measuring run off the main thread; the callback is posted back so it may
        // change views.
        Schedulers.io().scheduleDirect(() -> {
            for (File dir : getInstance().cacheDirs()) {
                deleteContents(dir);
            }
            String size = getInstance().getCacheSize();
            Tools.runOnMain(() -> callback.onCleared(size));
        });
    }

    public interface OnCacheCleared {
        void onCleared(String cacheSize);
    }

    private File[] cacheDirs() {
        Context context = BaseApplication.getInstance();
        // getExternalCacheDir gives null when external storage is unavailable, and then only the
        // internal folder counts.
        File external = context.getExternalCacheDir();
        return external == null ? new File[]{context.getCacheDir()}
                : new File[]{context.getCacheDir(), external};
    }

    private static long sizeOf(File file) {
        // A file counts its length; a folder counts its children, and one that cannot be listed
        // (listFiles null) counts 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Empties the folder, keeping the folder itself.
     */
    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // Subfolders are emptied first because File.delete removes a folder only when it is
            // empty.
            child.delete();
        }
    }

    private static String formatSize(long size) {
        // E.g. 1310720 bytes: 1280 KB is not below 1024, so it becomes 1.25 MB, shown as "1.25MB";
        // Locale.CHINA keeps a dot as the decimal separator.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.CHINA, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.CHINA, "%.2fMB", mb);
        }
        return String.format(Locale.CHINA, "%.2fGB", mb / 1024.0);
    }

    private CacheUtils() {
    }

    public static class SingleHolder {
        private static final CacheUtils instance = new CacheUtils();
    }
}
