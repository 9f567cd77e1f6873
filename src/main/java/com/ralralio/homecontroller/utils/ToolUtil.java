package com.ralralio.homecontroller.utils;

import android.content.Context;
import android.content.res.Resources;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Sizes, input checks and small conversions shared by the screens.
 */
public class ToolUtil {

    /**
     * A mainland mobile number: 11 digits, 1 then 3-9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * What a name may not hold: anything but letters (Chinese included), digits, spaces, '-' and
     * '_'.
     */
    private static final Pattern NAME_FILTER = Pattern.compile("[^\\p{L}\\p{N} _-]");

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp2px on the system's display metrics, for callers without a Context.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * The name with every character it may not hold removed and the ends trimmed, e.g.
     * " 客厅#1灯! " gives "客厅1灯".
     */
    public static String stringFilter(String str) {
        return NAME_FILTER.matcher(str).replaceAll("").trim();
    }

    /**
     * The device's offset from UTC in whole hours now, e.g. 8 in China.
     */
    public static int getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
