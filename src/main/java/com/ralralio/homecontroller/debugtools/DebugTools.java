package com.ralralio.homecontroller.debugtools;

import android.content.Context;

import c.m0_2;

import le.b0_2;

public final class DebugTools {
    private DebugTools() {
    }

    /**
     * Empty body, so the builder passed in comes back with no interceptors added.
     */
    public static void addNetworkInterceptors(Context application, @m0_2 b0_2.a_2 builder) {
    }
}
