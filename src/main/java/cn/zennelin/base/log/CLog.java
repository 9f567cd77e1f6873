/*
 * Appends timestamped text entries to files under FileUtils.getLogDir(). The static entry points i
 * and e go through one lazily created instance to a daily file log-yyyy-MM-dd.txt, while l writes
 * to a file named after its tag. Each path formats the entry into bytes, resolves the target file,
 * then appends. A file gets a device information header only when the call that resolves it is the
 * one that creates it. Formatting and I/O failures are printed and swallowed, so logging does not
 * throw into the caller.
 */
package cn.zennelin.base.log;

import android.os.Build;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * 日志打印至文件
 */
public class CLog {

    private static final String TAG = "测试日志";

    /**
     * Builds the header for a new log file: Build identity fields, the Android release and SDK
     * level, the three ABI lists, and a line carrying dateString. ABI arrays are rendered with
     * Arrays.toString, for example [arm64-v8a, armeabi-v7a], and a null array becomes [].
     */
    private static String createLogFileHeader(String dateString) {
        String sSupportedABIS;
        String sSupportedABIS32;
        String sSupportedABIS64;
        if (Build.SUPPORTED_ABIS != null)
            sSupportedABIS = Arrays.toString(Build.SUPPORTED_ABIS);
        else
            sSupportedABIS = "[]";

        if (Build.SUPPORTED_32_BIT_ABIS != null)
            sSupportedABIS32 = Arrays.toString(Build.SUPPORTED_32_BIT_ABIS);
        else
            sSupportedABIS32 = "[]";

        if (Build.SUPPORTED_64_BIT_ABIS != null)
            sSupportedABIS64 = Arrays.toString(Build.SUPPORTED_64_BIT_ABIS);
        else
            sSupportedABIS64 = "[]";

        String firstLog = "";
        firstLog += "<----机型信息--->" + "\n\n";
        firstLog += "ID = " + Build.ID + "\n";
        firstLog += "BOARD = " + Build.BOARD + "\n";
        firstLog += "BOOTLOADER = " + Build.BOOTLOADER + "\n";
        firstLog += "DEVICE = " + Build.DEVICE + "\n";
        firstLog += "DISPLAY = " + Build.DISPLAY + "\n";
        firstLog += "TAGS = " + Build.TAGS + "\n";
        firstLog += "FINGERPRINT = " + Build.FINGERPRINT + "\n";
        firstLog += "HARDWARE = " + Build.HARDWARE + "\n";
        firstLog += "HOST = " + Build.HOST + "\n";
        firstLog += "MANUFACTURER = " + Build.MANUFACTURER + "\n";
        firstLog += "MODEL = " + Build.MODEL + "\n";
        firstLog += "PRODUCT = " + Build.PRODUCT + "\n";
        firstLog += "ANDROID = " + Build.VERSION.RELEASE + "\n";
        firstLog += "SDK_API = " + Build.VERSION.SDK_INT + "\n";
        firstLog += "TIME = " + Build.TIME + "\n";
        firstLog += "TYPE = " + Build.TYPE + "\n";
        firstLog += "USER = " + Build.USER + "\n";
        firstLog += "SUPPORTED_ABIS = " + sSupportedABIS + "\n";
        firstLog += "SUPPORTED_32_BIT_ABIS = " + sSupportedABIS32 + "\n";
        firstLog += "SUPPORTED_64_BIT_ABIS = " + sSupportedABIS64 + "\n\n";
        firstLog += "<----日志记录日期：" + dateString + "--->" + "\n\n";

        return firstLog;
    }

    /**
     * Renders the full stack trace of e, including the cause chain as printStackTrace prints it.
     * If that fails, only the exception message is returned, which can be null.
     */
    private static String getErrorLog(Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            return sw.toString();

        } catch (Exception ex) {
            return e.getMessage();
        }
    }

    /**
     * Resolves the daily file log-<date>.txt, with the date taken from DateUtils.getDateString().
     * createNewFile returns true only for the call that actually creates the file, so this method
     * writes the header only then, and an existing file is returned untouched. On failure the
     * exception is printed and the result may be null or a file that was never created.
     */
    private File getLogFile() {
        File file = null;
        try {
            String dateString = DateUtils.getDateString();
            String fileName = "log-" + dateString + ".txt";
            file = new File(FileUtils.getLogDir(), fileName);
            if (file.createNewFile()) {
                // Opened in append mode so that entries already added by another thread are kept.
                DataOutputStream dos = new DataOutputStream(new FileOutputStream(file, true));
                dos.write(createLogFileHeader(dateString).getBytes());
                dos.flush();
                dos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Appends text under TAG to the current day's shared log file.
     */
    public static void i(String TAG, String text) {
        SingleHolder.instance.write(TAG, text);
    }

    /**
     * The target name carries no date, so entries from every day build up in <TAG>.txt until
     * FileUtils clears the log directory.
     */
    public static void l(String TAG, String text) {
        SingleHolder.instance.writeLog(TAG, text);
    }

    private static byte[] buildLogBytes(String TAG, String text) throws Exception {
        // Entry layout is a dash and the datetime, then "TAG --> text", then a blank line. For
        // example, i("Net", "ok") yields "-<yyyy-MM-dd HH:mm:ss>\nNet --> ok\n\n".
        return String.format("-%s\n%s --> %s\n\n", DateUtils.getDatetimeString(), TAG, text).getBytes();
    }

    private void writeLogBytes(byte[] bytes) throws Exception {
        try {
            // A null file from getLogFile makes the stream constructor throw. That exception is
            // caught below, so the entry is dropped rather than reported to the caller.
            try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(getLogFile(), true))) {
                dos.write(bytes);
                dos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like i, but the entry also carries the stack trace of e on the lines after the text.
     */
    public static void e(String TAG, String text, Throwable e) {
        SingleHolder.instance.write(TAG, text, e);
    }

    private static byte[] buildErrorLogBytes(String TAG, String text, Throwable e) throws Exception {
        return String.format("-%s\n%s --> %s\n%s\n\n", DateUtils.getDatetimeString(), TAG, text, getErrorLog(e)).getBytes();
    }

    private void writeErrorLogBytes(byte[] bytes) throws Exception {
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(getLogFile(), true))) {
            dos.write(bytes);
            dos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] buildNamedLogBytes(String TAG, String text) throws Exception {
        return String.format("-%s\n%s --> %s\n\n", DateUtils.getDatetimeString(), TAG, text).getBytes();
    }

    private void writeNamedLogBytes(String logFileName, byte[] bytes) throws Exception {
        // getLogFile(logFileName) adds the .txt suffix, so a tag "Ble" is written to Ble.txt in
        // the log directory.
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(getLogFile(logFileName), true))) {
            dos.write(bytes);
            dos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void write(String TAG, String text) {
        try {
            writeLogBytes(buildLogBytes(TAG, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to a file of its own, named after the tag.
     */
    private void writeLog(String TAG, String text) {
        try {
            writeNamedLogBytes(TAG, buildNamedLogBytes(TAG, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void write(String TAG, String text, Throwable e) {
        try {
            writeErrorLogBytes(buildErrorLogBytes(TAG, text, e));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private CLog() {

    }

    /**
     * Holder idiom: the JVM creates instance when SingleHolder is first touched, on the first
     * logging call. Class initialisation guarantees that this happens once, even across threads.
     */
    public static class SingleHolder {
        private static final CLog instance = new CLog();
    }

    private File getLogFile(String logFileName) {
        File file = null;
        try {
            String fileName = logFileName + ".txt";
            file = new File(FileUtils.getLogDir(), fileName);
            // Same create-then-header rule as the daily file, but the header date is the creation
            // date and is not part of the file name.
            if (file.createNewFile()) {
                DataOutputStream dos = new DataOutputStream(new FileOutputStream(file, true));
                dos.write(createLogFileHeader(DateUtils.getDateString()).getBytes());
                dos.flush();
                dos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
