package cn.aldevia.sdk.common.http;

/**
 * One HTTP call, run once: on a background thread with {@link #enqueue} or on the calling thread
 * with {@link #execute}.
 */
public interface HttpRunnable<T> {
    void enqueue(HttpCallback<T> callback);

    /**
     * Blocks until done; failures come back as the response's error.
     */
    HttpResponse<T> execute();

    void cancel();

    boolean isCanceled();

    boolean isExecuted();

    HttpCallback<T> getCallback();

    HttpRequest getRequest();

    HttpRunnable<T> setResponseConverter(HttpConvertable<T> convertable);
}
