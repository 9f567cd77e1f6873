/*
 * Replaces the process-wide uncaught exception handler so that a crash can write a report file and
 * then restart the app. init must run first: it captures the application context, the save flag,
 * the activity to relaunch and the previous default handler. On a crash, uncaughtException calls
 * handleException. For a non-null throwable, handleException does the following when saving is on:
 * it collects package and Build fields into the shared infos map and writes them, with the stack
 * traces, to the crash directory. It then schedules the activity through AlarmManager and kills
 * the process.
 */
package cn.zennelin.base.log;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.zennelin.base.main.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 未捕获异常处理
 * 防突然崩溃
 * 如果需要输出日志,请在application中调用init方法
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = CrashHandler.class.getName();
    /**
     * Accumulates key/value pairs across collectDeviceInfo calls. Later puts overwrite earlier
     * ones with the same key, and saveCrashInfoToFile writes all of them in HashMap iteration
     * order.
     */
    private final Map<String, String> infos = new HashMap<>();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private BaseApplication mContext;
    private boolean mSaveLog;// 是否保存日志
    /**
     * The activity that restartApp relaunches; it must be set through init before any crash.
     */
    private Class<? extends Activity> mClass;
    /**
     * Names crash files to the second using only underscores and hyphens, as in
     * error-yyyy-MM-dd_HH-mm-ss.txt. Two reports within the same second get the same name, and the
     * later write replaces the earlier file.
     */
    private final static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);

    /**
     * 保存信息到到文件中
     */
    private boolean handleException(Throwable ex) {
        // A null throwable returns false, which lets uncaughtException hand over to the previous
        // handler.
        if (ex == null)
            return false;
        if (mSaveLog) {
            // 收集设备参数信息
            collectDeviceInfo(mContext);
            // 收集崩溃信息
            saveCrashInfoToFile(ex);
        }
        // 重启整个程序
        restartApp();
        return true;
    }

    private void restartApp() {
        // 使用Intent 结合AlarmManager 重新启动本程序
        Intent intent = new Intent(mContext, mClass);
        // The relaunched activity receives the crashTip extra. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces its extras.
        intent.putExtra("crashTip", "抱歉，程序出现异常，工程师正在抢修");
        PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 0.5秒后重新启动程序
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC fires by wall-clock time, here 500 ms from now. The alarm has to be registered
        // before the process is killed on the next line.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        System.gc();
    }
    /**
     * 收集程序崩溃的错误信息
     */
    private String saveCrashInfoToFile(Throwable ex) {
        // Report layout: one key=value line per infos entry, then the stack trace of ex, then a
        // separate trace for each cause in its chain.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        try {
            String time = formatter.format(new Date());
            String fileName = "error-" + time + ".txt";
            File dir = FileUtils.getCrashDir();
            File file = new File(dir, fileName);
            // Opened without append, so an existing file of that name is overwritten. If writing
            // fails, the whole report goes to logcat instead and null is returned.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(sb.toString().getBytes());
            fos.close();

            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...\n" + sb, e);
        }
        return null;
    }

    /**
     * 获取APP崩溃异常日志信息
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                String deviceApi = Build.VERSION.SDK_INT + "";
                String version = Build.VERSION.RELEASE + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
                infos.put("currentApi", deviceApi);
                infos.put("versionRelease", "Android-" + version);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Every declared field of android.os.Build is copied by name, private ones included
        // through setAccessible. A field whose read throws or whose value is null fails inside the
        // try and is skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                new StringBuilder().append(field.getName()).append(" : ").append(field.get(null));
            } catch (Exception e) {
                new StringBuilder().append("an error occured when collect crash info").append(e);
            }
        }
    }

    private CrashHandler() {

    }

    /**
     * Returns the single lazily created instance held by SingleHolder.
     */
    public static CrashHandler getInstance() {
        return SingleHolder.instance;
    }

    public static class SingleHolder {
        private static final CrashHandler instance = new CrashHandler();

        private SingleHolder() {
        }
    }

    /**
     * 初始化收集崩溃log
     *
     * @param saveLog true 是否保存日志
     * @param clz     崩溃后重新启动的activity
     */
    public void init(boolean saveLog, Class<? extends Activity> clz) {
        // BaseApplication.getInstance() must already be set, because restartApp and
        // collectDeviceInfo use this context.
        mContext = BaseApplication.getInstance();
        mSaveLog = saveLog;
        mClass = clz;
        // The previous handler is kept so uncaughtException can delegate to it when
        // handleException returns false.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, Throwable e) {
        new StringBuilder().append("捕获到异常! ").append(e.getMessage());
        // handleException returns false only for a null throwable. For a non-null one it has
        // already scheduled the restart and killed the process.
        if (!handleException(e) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, e);
        } else {
            restartApp();
        }
    }
}
