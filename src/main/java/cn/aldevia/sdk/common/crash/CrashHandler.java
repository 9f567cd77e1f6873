package cn.aldevia.sdk.common.crash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to a file in the provider's folder, then hands
 * the exception to the handler that was the default before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final CrashInfoProviderable mProvider;
    private final Thread.UncaughtExceptionHandler mPrevious;

    public CrashHandler(CrashInfoProviderable provider) {
        mProvider = provider;
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String dir = mProvider != null ? mProvider.provideCrashFileStoragePath() : null;
        if (dir != null) {
            try {
                dump(new File(dir), thread, throwable);
            } catch (IOException ignored) {
            }
        }
        if (mPrevious != null && mPrevious != this) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }

    private static void dump(File dir, Thread thread, Throwable throwable) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no folder " + dir);
        }
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        PrintStream out = new PrintStream(new FileOutputStream(new File(dir, "crash-" + time + ".txt")), false, "UTF-8");
        try {
            out.println("thread: " + thread.getName());
            throwable.printStackTrace(out);
        } finally {
            out.close();
        }
    }
}
