package cn.aldevia.sdk.task;

/**
 * Told of a task's start, then of exactly one of completion or error.
 */
public interface TaskListener<T> {
    void onStart(Task<T> task);

    void onComplete(Task<T> task, T result);

    void onError(Task<T> task, Throwable error);
}
