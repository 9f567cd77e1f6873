package cn.aldevia.sdk.task;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs submitted tasks on its executor, with one timer thread for their timeouts and retry
 * waits. A concurrent queue starts each task at once; a serial one starts the next task only
 * when the one before has finished. Tasks take effect only while the queue is started.
 */
public class TaskQueue {
    private final TaskExecutor mExecutor;
    private final boolean mConcurrent;
    private final Set<Task> mTasks = new LinkedHashSet<>();
    private final Deque<Task> mPending = new ArrayDeque<>();
    private Task mActive;
    private ScheduledExecutorService mScheduler;
    private boolean mStarted;

    public TaskQueue(TaskExecutor executor, boolean concurrent) {
        mExecutor = executor;
        mConcurrent = concurrent;
    }

    /**
     * Returns false, and leaves the task as it is, when the queue is not started or the task was
     * submitted before.
     */
    public boolean submit(Task task) {
        if (task == null || !isStarted() || !task.attach(this)) {
            return false;
        }
        synchronized (this) {
            if (mStarted) {
                mTasks.add(task);
                if (!mConcurrent && mActive != null) {
                    mPending.add(task);
                    return true;
                }
                mActive = task;
            }
        }
        if (!run(beginOf(task))) {
            // stopped meanwhile
            task.cancel();
        }
        return true;
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public TaskExecutor getExecutor() {
        return mExecutor;
    }

    synchronized void start() {
        if (mStarted) {
            return;
        }
        mExecutor.start(this);
        mScheduler = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskQueue-timer");
                thread.setDaemon(true);
                return thread;
            }
        });
        mStarted = true;
    }

    /**
     * Cancels every unfinished task (their onStop and listeners run), then shuts the threads
     * down; interrupt also interrupts work still running on them.
     */
    void stop(boolean interrupt) {
        List<Task> left;
        synchronized (this) {
            if (!mStarted) {
                return;
            }
            mStarted = false;
            left = new ArrayList<>(mTasks);
            mTasks.clear();
            mPending.clear();
            mActive = null;
        }
        for (Task task : left) {
            task.cancel();
        }
        mExecutor.stop(interrupt);
        synchronized (this) {
            mScheduler.shutdownNow();
            mScheduler = null;
        }
    }

    void onTaskFinished(Task task) {
        Task next = null;
        synchronized (this) {
            mTasks.remove(task);
            if (!mConcurrent && mActive == task) {
                mActive = mPending.poll();
                next = mActive;
            }
        }
        if (next != null && !run(beginOf(next))) {
            next.cancel();
        }
    }

    boolean run(Runnable runnable) {
        return mExecutor.run(runnable);
    }

    /**
     * Null when the queue is stopped.
     */
    synchronized ScheduledFuture<?> schedule(Runnable runnable, long delayMillis) {
        if (mScheduler == null) {
            return null;
        }
        try {
            return mScheduler.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    private static Runnable beginOf(final Task task) {
        return new Runnable() {
            @Override
            public void run() {
                task.begin();
            }
        };
    }
}
