package cn.aldevia.sdk.task;

/**
 * A task whose failed attempts are tried again, up to the max retry count and until the total
 * timeout has passed since the first attempt started. No attempt's timeout runs past the total
 * timeout.
 */
public abstract class RetryUntilTimeoutTask<T> extends Task<T> {
    private final int mTotalTimeout;
    private final int mMaxRetryCount;
    private int mRetried;

    public RetryUntilTimeoutTask(Builder builder) {
        super(builder);
        mTotalTimeout = builder.mTotalTimeout;
        mMaxRetryCount = builder.mMaxRetryCount;
    }

    /**
     * Whether to try again after a failed attempt; by default while retries are left and the
     * total timeout has not passed.
     */
    public boolean onRetry(Result<T> result) {
        return mRetried < mMaxRetryCount && !isTotalTimeout();
    }

    /**
     * Wait in ms before retry number retryCount (from 1).
     */
    public int onNextRetryInterval(int retryCount) {
        return 1000;
    }

    public int getTotalTimeout() {
        return mTotalTimeout;
    }

    /**
     * True once the total timeout has passed since the first attempt started (always true for a
     * total timeout of 0 or less, so such a task is tried once).
     */
    public boolean isTotalTimeout() {
        return System.currentTimeMillis() - runStartTime() >= mTotalTimeout;
    }

    @Override
    boolean retryOnError(Result<T> result) {
        if (onRetry(result)) {
            synchronized (this) {
                mRetried++;
            }
            return true;
        }
        return false;
    }

    @Override
    int retryDelay(int retryCount) {
        return onNextRetryInterval(retryCount);
    }

    @Override
    int attemptTimeout() {
        int timeout = super.attemptTimeout();
        if (mTotalTimeout <= 0) {
            return timeout;
        }
        long left = Math.max(0, mTotalTimeout - (System.currentTimeMillis() - runStartTime()));
        return timeout < 0 ? (int) left : (int) Math.min(timeout, left);
    }

    public abstract static class Builder<T extends RetryUntilTimeoutTask<V>, B extends Builder, V>
            extends Task.Builder<T, B, V> {
        private int mTotalTimeout = TaskConfig.defaultConfig().getTaskTimeout();
        private int mMaxRetryCount = Integer.MAX_VALUE;

        /**
         * Time in ms after the first attempt's start past which no retry begins.
         */
        @SuppressWarnings("unchecked")
        public B setTotalTimeout(int totalTimeout) {
            mTotalTimeout = totalTimeout;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setMaxRetryCount(int maxRetryCount) {
            mMaxRetryCount = maxRetryCount;
            return (B) this;
        }
    }
}
