package cn.aldevia.sdk.task.exception;

/**
 * The error of a task cancelled before it finished.
 */
public class CancellationException extends Exception {
    public CancellationException(String message) {
        super(message);
    }
}
