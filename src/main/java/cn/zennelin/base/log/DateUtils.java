/*
 * Formats the current time with two shared formatters in the CHINA locale. getDateString gives
 * yyyy-MM-dd and feeds CLog's daily file names and headers; getDatetimeString gives yyyy-MM-dd
 * HH:mm:ss and stamps each log entry.
 */
package cn.zennelin.base.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static String getDateString() {
        return dateFormat.format(new Date());
    }

    public static String getDatetimeString() {
        return datetimeFormat.format(new Date());
    }

}
