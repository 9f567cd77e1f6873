/*
 * Holds one request's result: its status code, which stays 0 if no status is read, the converted
 * body for 2xx statuses, and otherwise the HttpException.
 */
package cn.aldevia.sdk.common.http;

public class HttpResponse<T> {
    private final HttpRequest mRequest;
    private int mCode;
    /**
     * Set only for 2xx statuses; it stays null on any error.
     */
    private T mBody;
    private HttpException mError;

    public HttpResponse(HttpRequest request) {
        mRequest = request;
    }

    public HttpRequest getRequest() {
        return mRequest;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public T getBody() {
        return mBody;
    }

    public void setBody(T body) {
        mBody = body;
    }

    public HttpException getError() {
        return mError;
    }

    public void setError(HttpException error) {
        mError = error;
    }
}
