/*
 * Adapts HttpCallback so subclasses get just the body, the status and error, or the runnable; the
 * status code is 0 when the response is null or no status was read.
 */
package cn.aldevia.sdk.common.http;

/**
 * An {@link HttpCallback} told only the body, or the status code and error.
 */
public abstract class SimpleHttpCallback<T> implements HttpCallback<T> {

    public void onSuccess(T result) {
    }

    public abstract void onError(int code, Throwable error);

    public void onCancel(HttpRunnable<T> runnable) {
    }

    @Override
    public void onSuccess(HttpRunnable<T> runnable, HttpResponse<T> response) {
        onSuccess(response.getBody());
    }

    @Override
    public void onError(HttpRunnable<T> runnable, HttpResponse<T> response, Throwable error) {
        onError(response != null ? response.getCode() : 0, error);
    }

    @Override
    public void onCancel(HttpRunnable<T> runnable, HttpRequest request) {
        onCancel(runnable);
    }
}
