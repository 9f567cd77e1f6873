package cn.aldevia.sdk.common.http;

/**
 * Turns a successful response's body text into the result.
 */
public interface HttpConvertable<T> {
    T onResponseConvert(HttpRunnable<T> runnable, HttpResponse<T> response, String body);
}
