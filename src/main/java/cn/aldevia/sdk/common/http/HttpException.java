package cn.aldevia.sdk.common.http;

/**
 * A failed HTTP request: the error body as message, or the I/O failure as cause.
 */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
