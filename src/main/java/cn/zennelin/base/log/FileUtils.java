/*
 * Manages the app's working directories log, crash, temp and download under ROOT_PATH/AppLogs,
 * creating each one on demand. It also clears them periodically. init must run before any path is
 * requested: it sets ROOT_PATH to the app-specific external files directory and starts
 * clearCacheFile. That cleanup runs on an RxJava io thread when at least seven days have passed
 * since the timestamp stored in SPUtils. It then deletes the files inside temp, log, crash,
 * download and an external xlink folder.
 */
package cn.zennelin.base.log;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import io.reactivex.schedulers.Schedulers;

import cn.zennelin.base.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;

/**
 * 文件管理
 */
public class FileUtils {

    private static final String TAG = "文件缓存";
    /**
     * volatile so that the value written by init is seen by the io-thread cleanup and by other
     * threads asking for paths.
     */
    private static volatile String ROOT_PATH = ""; // 根目录
    private static final String APP_FILE_CONTEXT = "AppLogs"; // APP 运行日志、缓存、数据文件根络径

    private static final String DIR_CRASH = "crash"; //crash 目录
    private static final String DIR_LOG = "log"; //log 目录
    private static final String DIR_CAPTURE = "capture"; //capture 目录

    private static final String DIR_DOWNLOAD = "download"; //download 目录
    private static final String DIR_TEMP = "temp"; //temp 目录

    private final static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    public static void init(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable, in which case
        // this line throws.
        ROOT_PATH = context.getExternalFilesDir(null).getAbsolutePath();
        clearCacheFile();
        new StringBuilder().append("init: ROOT_PATH = ").append(ROOT_PATH);
    }

    /**
     * 保存一个bitmap
     *
     * @param bitmap
     * @return 图片的绝对路径
     */
    public static String saveTempBitmap(Bitmap bitmap) {
        // Named by the current millisecond. A second save within the same millisecond maps to the
        // same file, which is deleted first and then replaced.
        File picFile = new File(getDir(DIR_TEMP), System.currentTimeMillis() + ".jpg");
        try {
            if (picFile.exists()) {
                picFile.delete();
            }
            FileOutputStream out = new FileOutputStream(picFile);
            try {
                // Compressed as JPEG at quality 80. The path is returned even if compression or
                // writing failed, so the return value alone does not show success.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picFile.getAbsolutePath();
    }

    public static File getContextDir() {
        File file = new File(ROOT_PATH, APP_FILE_CONTEXT);
        return makeDir(file);
    }

    public static File getLogDir() {
        return getDir(DIR_LOG);
    }

    /**
     * 崩溃文件夹
     */
    public static File getCrashDir() {
        return getDir(FileUtils.DIR_CRASH);
    }

    /**
     * 缓存文件夹
     */
    private static File getDir(String dirName) {
        File dirFile = new File(getContextDir(), dirName);
        new StringBuilder().append("getDir: ").append(dirFile.getAbsolutePath());
        return makeDir(dirFile);
    }

    /**
     * 创建文件夹
     */
    private static File makeDir(File dir) {
        // The mkdirs result is ignored. A directory that could not be created is still returned,
        // and later writes into it fail.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static boolean checkClearTime() {
        long clearTime = SPUtils.getInstance().getLong("clear_cache_time", 0L);
        // 7*24*60*60*1000 = 604,800,000 ms, which is seven days and fits in an int. With no stored
        // value the default 0 makes the difference far larger, so the first run after install
        // clears.
        return System.currentTimeMillis() - clearTime >= 7 * 24 * 60 * 60 * 1000;
    }

    private static void saveClearTime() {
        SPUtils.getInstance().putLong("clear_cache_time", System.currentTimeMillis());
    }

    public static void clearCacheFile() {
        Observable.create(emitter -> {
            try {
                if (checkClearTime()) {
                    new StringBuilder().append("clearCacheFile: 清空缓存 -> ")
                            .append(Thread.currentThread().getName());
                    // The timestamp is stored before deleting, so a failure during deletion still
                    // postpones the next attempt by seven days.
                    saveClearTime();
                    clearLogAndTempFile();
                } else {
                    new StringBuilder().append("clearCacheFile: 还在有效期内 -> ")
                            .append(Thread.currentThread().getName());
                }
            } catch (Exception ignored) {

            }
            // Emits true whether clearing ran, was skipped or failed. subscribe() is given no
            // handlers, so nothing consumes the value.
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    private static void clearLogAndTempFile() {
        deleteDir(getDir(DIR_TEMP));
        deleteDir(getDir(DIR_LOG));
        deleteDir(getDir(DIR_CRASH));
        deleteDir(getDir(DIR_DOWNLOAD));
        clearXLinkLog();
    }

    /**
     * 清理轻联的缓存
     */
    private static void clearXLinkLog() {
        // Located under Environment.getExternalStorageDirectory(), outside the app-specific root.
        File file = new File(Environment.getExternalStorageDirectory(), "xlink");
        deleteDir(file);
    }

    /**
     * 删除文件夹
     *
     * @param dir 传入一个dir 清空里面的文件 不删除dir（文件夹）
     */
    private static void deleteDir(File dir) {
        // listFiles returns null for a missing or unreadable directory; that case and an empty
        // directory both return at once. Only direct children are removed, and File.delete does
        // not remove a subdirectory that still has contents.
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) return;
        for (File file : files) {
            deleteFile(file.getPath());
        }
    }

    private static void deleteFile(String absolutePath) {
        File file = new File(absolutePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteTempDir() {
        deleteDir(getDir(DIR_TEMP)); //删除temp文件夹
    }

    /**
     * 获取拍照照片储存地址
     *
     * @param temppath 图片目录下的子文件夹名称
     * @return 照片文件的绝对路径
     */
    public static String getCapturePathSystem(String temppath) {
        // Uses the shared public Pictures directory, and mkdir creates only one level. Only a path
        // such as Pictures/<temppath>/capture-yyyyMMddHHmmss.jpg is returned; no file is created.
        File pictureCacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File picFile = new File(pictureCacheDir, temppath);
        if (!picFile.exists()) {
            picFile.mkdir();
        }
        String fileName = "capture-" + String.format("%s.jpg", sdf1.format(new Date()));
        return new File(picFile, fileName).getAbsolutePath();
    }

}
