package cn.aldevia.sdk.task;

/**
 * A {@link TaskListener} whose callbacks do nothing, so subclasses override only what they need.
 */
public abstract class TaskListenerAdapter<T> implements TaskListener<T> {
    @Override
    public void onStart(Task<T> task) {
    }

    @Override
    public void onComplete(Task<T> task, T result) {
    }

    @Override
    public void onError(Task<T> task, Throwable error) {
    }
}
