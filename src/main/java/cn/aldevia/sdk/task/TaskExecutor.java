package cn.aldevia.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * The threads of one {@link TaskQueue}. Subclasses only say which pool to use; the pool is made
 * when the queue starts and shut down when it stops.
 */
public abstract class TaskExecutor {
    private TaskQueue mTaskQueue;
    private ExecutorService mExecutorService;

    public abstract ExecutorService createExecutorService();

    /**
     * The queue this executor serves, so a running task can submit further tasks to it.
     */
    public TaskQueue getTaskQueue() {
        return mTaskQueue;
    }

    synchronized void start(TaskQueue queue) {
        mTaskQueue = queue;
        mExecutorService = createExecutorService();
    }

    synchronized void stop(boolean interrupt) {
        if (mExecutorService != null) {
            if (interrupt) {
                mExecutorService.shutdownNow();
            } else {
                mExecutorService.shutdown();
            }
            mExecutorService = null;
        }
    }

    /**
     * Returns false when the pool is gone (queue stopped) or refuses the work.
     */
    boolean run(Runnable runnable) {
        ExecutorService service;
        synchronized (this) {
            service = mExecutorService;
        }
        if (service == null) {
            return false;
        }
        try {
            // submit, not execute: the priority pool wraps only what goes through submit
            service.submit(runnable);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }
}
