package cn.aldevia.sdk.common.http;

/**
 * The error of a request cancelled before it finished.
 */
public class HttpCancelException extends HttpException {
    public HttpCancelException(String message) {
        super(message);
    }
}
