package cn.aldevia.sdk.task.exception;

/**
 * The error of a task whose attempt ran past its timeout.
 */
public class TimeoutException extends Exception {
    public TimeoutException(String message) {
        super(message);
    }
}
