package cn.aldevia.sdk.common.http;

/**
 * Told of one of success (HTTP status 2xx), error or cancel of an enqueued request.
 */
public interface HttpCallback<T> {
    void onSuccess(HttpRunnable<T> runnable, HttpResponse<T> response);

    void onError(HttpRunnable<T> runnable, HttpResponse<T> response, Throwable error);

    void onCancel(HttpRunnable<T> runnable, HttpRequest request);
}
