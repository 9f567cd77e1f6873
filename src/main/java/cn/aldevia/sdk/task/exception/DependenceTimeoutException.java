package cn.aldevia.sdk.task.exception;

/**
 * The error of a task whose dependence was not met in time.
 */
public class DependenceTimeoutException extends Exception {
    public DependenceTimeoutException(String message) {
        super(message);
    }
}
