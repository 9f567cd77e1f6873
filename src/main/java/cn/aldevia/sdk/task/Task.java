package cn.aldevia.sdk.task;

import cn.aldevia.sdk.task.exception.CancellationException;
import cn.aldevia.sdk.task.exception.DependenceTimeoutException;
import cn.aldevia.sdk.task.exception.TimeoutException;

import java.util.concurrent.ScheduledFuture;

/**
 * A unit of asynchronous work run by a {@link TaskQueue}.
 * <p>
 * Once submitted, the task waits for its dependence (if {@link #provideDependenceTag()} names
 * one), then {@link #onStart} and the listener's onStart run, then {@link #execute()}. execute
 * only starts the work: the attempt ends when {@link #setResult} or {@link #setError} is called,
 * or when its timeout passes ({@link #markTimeout}). The first result or error of an attempt
 * counts; later ones are ignored unless forced. At the end {@link #onStop} runs, then the
 * listener's onComplete or onError. After that nothing changes the task. {@link #cancel()} ends
 * it at once with a {@link CancellationException}.
 */
public abstract class Task<T> {
    private static final String TAG = "Task";

    /**
     * Default wait for a dependence, in ms.
     */
    public static final int DEFAULT_DEPENDENCE_TIMEOUT = 15000;
    /**
     * How often a waiting task asks {@link #handleDependenceTaskNotify} again, in ms.
     */
    private static final int DEPENDENCE_CHECK_INTERVAL = 200;

    public enum State {
        /** Built, not submitted. */
        IDLE,
        /** Submitted and not finished. */
        RUNNING,
        /** Result or error delivered. */
        FINISHED
    }

    public static class Result<T> {
        public T data;
        public Throwable error;

        @Override
        public String toString() {
            return "Result{data=" + data + ", error=" + error + '}';
        }
    }

    private static final java.util.concurrent.atomic.AtomicInteger sNextId = new java.util.concurrent.atomic.AtomicInteger();

    private final int mId = sNextId.incrementAndGet();
    private final Builder mBuilder;
    private final TaskListener<T> mListener;
    private final int mTimeout;
    private final int mDependenceTimeout;
    private String mTaskName;

    private State mState = State.IDLE;
    private TaskQueue mQueue;
    private Result<T> mResult;
    private boolean mCanceled;
    /** An attempt's end is being handled, or the next attempt is waiting to start. */
    private boolean mEnding;
    private int mAttempt;
    private int mRetryCount;
    private long mRunStartTime;
    private long mAddedTime;
    private ScheduledFuture<?> mTimer;

    public Task(Builder builder) {
        mBuilder = builder;
        mListener = builder.mListener;
        mTimeout = builder.mTimeout;
        mDependenceTimeout = builder.mDependenceTimeout;
        mTaskName = getClass().getSimpleName();
    }

    /**
     * Starts the work; the result comes later through setResult or setError.
     */
    public abstract void execute() throws Exception;

    public void onAddedToQueue() {
    }

    public void onStart(Task<T> task) {
    }

    public void onStop(Task<T> task, Result<T> result) {
    }

    /**
     * A tag this task waits for before it starts, or null to start at once.
     */
    public String provideDependenceTag() {
        return null;
    }

    /**
     * Asked while waiting for the dependence named by tag: true when it is met and the task may
     * start. Unless a subclass can tell, the task waits until its dependence timeout.
     */
    public boolean handleDependenceTaskNotify(String tag, Result<?> lastResult) {
        return false;
    }

    /**
     * Called when the attempt's timeout passes. In check mode the error is set only if the
     * attempt has no result yet.
     */
    public void markTimeout(boolean checkMode) {
        if (!checkMode || !resultHasSet()) {
            setError(new TimeoutException(getTaskName() + " timeout"), !checkMode);
        }
    }

    public void setResult(T data) {
        setResult(data, false);
    }

    /**
     * @param force replace a result or error already set in this attempt
     */
    public void setResult(T data, boolean force) {
        Result<T> result = new Result<>();
        result.data = data;
        deliver(result, force);
    }

    public void setError(Throwable error) {
        setError(error, false);
    }

    /**
     * @param force replace a result or error already set in this attempt
     */
    public void setError(Throwable error, boolean force) {
        Result<T> result = new Result<>();
        result.error = error;
        deliver(result, force);
    }

    public synchronized boolean resultHasSet() {
        return mResult != null;
    }

    /**
     * Ends the task with a {@link CancellationException}. A task not yet submitted ends so when
     * it is submitted.
     */
    public void cancel() {
        Result<T> result = new Result<>();
        result.error = new CancellationException(getTaskName() + " cancelled");
        synchronized (this) {
            if (mState == State.FINISHED || mCanceled) {
                return;
            }
            mCanceled = true;
            if (mState == State.IDLE) {
                return;
            }
        }
        finish(result);
    }

    /**
     * As {@link #cancel()}; the app passes true where it stops a task it no longer waits for.
     */
    public void cancel(boolean stop) {
        cancel();
    }

    /**
     * This task's number, unique in the process (for logs).
     */
    public int getId() {
        return mId;
    }

    public synchronized boolean isCanceled() {
        return mCanceled;
    }

    public synchronized State getState() {
        return mState;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public void setTaskName(String taskName) {
        mTaskName = taskName;
    }

    public TaskListener<T> getTaskListener() {
        return mListener;
    }

    /**
     * The executor of the queue running this task; null before it is submitted.
     */
    public synchronized TaskExecutor getExecutor() {
        return mQueue == null ? null : mQueue.getExecutor();
    }

    public int getTimeout() {
        return mTimeout;
    }

    public int getDependenceTimeout() {
        return mDependenceTimeout;
    }

    @SuppressWarnings("unchecked")
    public <B extends Builder> B getBuilder() {
        return (B) mBuilder;
    }

    // ---- run by the framework ----

    /**
     * Should a failed attempt be tried again? Plain tasks are not retried.
     */
    boolean retryOnError(Result<T> result) {
        return false;
    }

    int retryDelay(int retryCount) {
        return 0;
    }

    /**
     * Delay of the current attempt's timeout in ms, or -1 for none.
     */
    int attemptTimeout() {
        return mTimeout > 0 ? mTimeout : -1;
    }

    synchronized long runStartTime() {
        return mRunStartTime;
    }

    /**
     * Called by the queue on submit; false when the task was submitted before.
     */
    boolean attach(TaskQueue queue) {
        synchronized (this) {
            if (mState != State.IDLE) {
                return false;
            }
            mState = State.RUNNING;
            mQueue = queue;
            mAddedTime = System.currentTimeMillis();
        }
        onAddedToQueue();
        return true;
    }

    /**
     * Runs on the queue's executor once the queue lets the task go.
     */
    void begin() {
        boolean canceled;
        synchronized (this) {
            if (mState != State.RUNNING) {
                return;
            }
            canceled = mCanceled;
        }
        if (canceled) {
            Result<T> result = new Result<>();
            result.error = new CancellationException(getTaskName() + " cancelled");
            finish(result);
            return;
        }
        String tag = provideDependenceTag();
        if (tag != null) {
            TaskLogger.d(TAG, getTaskName() + " waiting for dependence " + tag);
            checkDependence(tag);
        } else {
            startRun();
        }
    }

    private void checkDependence(final String tag) {
        if (getState() != State.RUNNING) {
            return;
        }
        if (handleDependenceTaskNotify(tag, new Result<>())) {
            startRun();
            return;
        }
        long waited;
        synchronized (this) {
            waited = System.currentTimeMillis() - mAddedTime;
        }
        if (waited >= mDependenceTimeout) {
            Result<T> result = new Result<>();
            result.error = new DependenceTimeoutException(getTaskName() + " dependence " + tag + " timeout");
            finish(result);
            return;
        }
        final TaskQueue queue = mQueue;
        queue.schedule(new Runnable() {
            @Override
            public void run() {
                queue.run(new Runnable() {
                    @Override
                    public void run() {
                        checkDependence(tag);
                    }
                });
            }
        }, DEPENDENCE_CHECK_INTERVAL);
    }

    private void startRun() {
        synchronized (this) {
            if (mState != State.RUNNING) {
                return;
            }
            mRunStartTime = System.currentTimeMillis();
        }
        onStart(this);
        if (mListener != null && getState() == State.RUNNING) {
            mListener.onStart(this);
        }
        runAttempt();
    }

    private void runAttempt() {
        final int attempt;
        boolean hasResult;
        boolean noTimeLeft = false;
        synchronized (this) {
            if (mState != State.RUNNING) {
                return;
            }
            attempt = ++mAttempt;
            if (attempt > 1) {
                // a result that came in while waiting to retry belongs to no attempt
                mResult = null;
                mEnding = false;
            }
            hasResult = mResult != null;
            if (!hasResult) {
                int timeout = attemptTimeout();
                // a retry that starts past its total timeout only times out
                noTimeLeft = timeout == 0;
                if (timeout >= 0) {
                    mTimer = mQueue.schedule(new Runnable() {
                        @Override
                        public void run() {
                            onTimer(attempt);
                        }
                    }, timeout);
                }
            }
        }
        if (hasResult) {
            // set by onStart
            post(endHandler());
            return;
        }
        if (noTimeLeft) {
            return;
        }
        try {
            execute();
        } catch (Exception e) {
            TaskLogger.e(TAG, getTaskName() + " execute failed", e);
            setError(e);
        }
    }

    private void onTimer(int attempt) {
        synchronized (this) {
            if (attempt != mAttempt || mState != State.RUNNING || mEnding || mResult != null) {
                return;
            }
        }
        markTimeout(true);
    }

    private void deliver(Result<T> result, boolean force) {
        synchronized (this) {
            if (mState == State.FINISHED) {
                return;
            }
            if (mResult != null && !force) {
                return;
            }
            mResult = result;
            if (mEnding || mState == State.IDLE) {
                // an end in progress reads it; an idle task reads it when it starts
                return;
            }
        }
        post(endHandler());
    }

    private Runnable endHandler() {
        return new Runnable() {
            @Override
            public void run() {
                handleEnd();
            }
        };
    }

    private void handleEnd() {
        Result<T> result;
        synchronized (this) {
            // before the first attempt the result waits for it (see runAttempt)
            if (mState != State.RUNNING || mEnding || mResult == null || mAttempt == 0) {
                return;
            }
            mEnding = true;
            cancelTimer();
            result = mResult;
        }
        boolean retry = result.error != null && retryOnError(result);
        int retryCount;
        synchronized (this) {
            if (mState != State.RUNNING) {
                return;
            }
            // onRetry may have forced another result
            result = mResult;
            retry = retry && result.error != null;
            retryCount = retry ? ++mRetryCount : mRetryCount;
        }
        if (!retry) {
            finish(result);
            return;
        }
        TaskLogger.d(TAG, getTaskName() + " retry " + retryCount + " after " + result.error);
        final TaskQueue queue = mQueue;
        Runnable next = new Runnable() {
            @Override
            public void run() {
                runAttempt();
            }
        };
        int delay = retryDelay(retryCount);
        if (delay > 0) {
            queue.schedule(new Runnable() {
                @Override
                public void run() {
                    queue.run(next);
                }
            }, delay);
        } else {
            queue.run(next);
        }
    }

    private void finish(Result<T> result) {
        TaskQueue queue;
        synchronized (this) {
            if (mState == State.FINISHED) {
                return;
            }
            mState = State.FINISHED;
            mResult = result;
            cancelTimer();
            queue = mQueue;
        }
        try {
            onStop(this, result);
        } catch (Exception e) {
            TaskLogger.e(TAG, getTaskName() + " onStop failed", e);
        }
        if (mListener != null) {
            try {
                if (result.error != null) {
                    mListener.onError(this, result.error);
                } else {
                    mListener.onComplete(this, result.data);
                }
            } catch (Exception e) {
                TaskLogger.e(TAG, getTaskName() + " listener failed", e);
            }
        }
        if (queue != null) {
            queue.onTaskFinished(this);
        }
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel(false);
            mTimer = null;
        }
    }

    private void post(Runnable runnable) {
        TaskQueue queue;
        synchronized (this) {
            queue = mQueue;
        }
        if (queue != null) {
            queue.run(runnable);
        }
    }

    /**
     * @param <T> the task built
     * @param <B> the builder itself, returned by the setters
     * @param <V> the task's result type
     */
    public abstract static class Builder<T extends Task<V>, B extends Builder, V> {
        private int mTimeout = TaskConfig.defaultConfig().getTaskTimeout();
        private int mDependenceTimeout = DEFAULT_DEPENDENCE_TIMEOUT;
        private TaskListener<V> mListener;

        /**
         * Timeout of one attempt in ms; 0 or less for none.
         */
        @SuppressWarnings("unchecked")
        public B setTimeout(int timeout) {
            mTimeout = timeout;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setDependenceTimeout(int dependenceTimeout) {
            mDependenceTimeout = dependenceTimeout;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setListener(TaskListener<V> listener) {
            mListener = listener;
            return (B) this;
        }

        public abstract T build();
    }
}
