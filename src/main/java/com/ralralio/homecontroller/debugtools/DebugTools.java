/*
 * Non-instantiable holder of a static OkHttp builder hook; as written, addNetworkInterceptors
 * leaves the given builder unchanged.
 */
package com.ralralio.homecontroller.debugtools;

import android.content.Context;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

public final class DebugTools {
    private DebugTools() {
    }

    public static void addNetworkInterceptors(Context application, @NonNull OkHttpClient.Builder builder) {
    }
}
