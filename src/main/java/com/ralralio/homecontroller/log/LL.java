/*
 * Logging entry points with empty bodies, so calling them has no effect.
 */
package com.ralralio.homecontroller.log;

public class LL {

    private static final String TAG = "LL";

    public static void e1(String message, Throwable throwable) {
    }

    public static void i0(String message) {
    }

    public static void i1(String message) {
    }

    public static void i2(String message) {
    }
}
