/*
 * Receives one request's result: status, msg and data JSON on success, or an error code with its
 * cause.
 */
package com.ralralio.homecontroller.api.callback;

import io.reactivex.disposables.Disposable;

public interface Callback {
    void onResponse(int status, String msg, String dataJson);
    void onError(int code, Throwable e);
    void onSubscribe(Disposable d);
}
