package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;

/**
 * Ends the parent task with the result or error of the request task it runs.
 */
class ForwardListener<T> extends TaskListenerAdapter<T> {
    private final Task<T> mParent;

    ForwardListener(Task<T> parent) {
        mParent = parent;
    }

    @Override
    public void onComplete(Task<T> task, T result) {
        mParent.setResult(result);
    }

    @Override
    public void onError(Task<T> task, Throwable error) {
        mParent.setError(error);
    }
}
