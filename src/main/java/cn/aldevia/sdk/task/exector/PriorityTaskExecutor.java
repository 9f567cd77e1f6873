package cn.aldevia.sdk.task.exector;

import cn.aldevia.sdk.task.TaskExecutor;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Task executor whose pool runs queued work in priority order, highest first.
 */
public class PriorityTaskExecutor extends TaskExecutor {

    /** The thread num. */
    private int mThreadNum = 5;

    /**
     * Instantiates a new priority task executor.
     *
     * @param coreThreadNum
     *            the max dealing threads
     */
    public PriorityTaskExecutor(int coreThreadNum) {
        // The value given here replaces the default of 5 and becomes the pool's maximum size.
        this.mThreadNum = coreThreadNum;
    }

    @Override
    public ExecutorService createExecutorService() {
        // Every call builds a new pool with its own queue, so pools made by separate calls share
        // no ordering.
        return new PriorityExecutor(mThreadNum);
    }

    /**
     * The Class PriorityExecutor.
     */
    public static class PriorityExecutor extends ThreadPoolExecutor {

        /**
         * Instantiates a new priority executor.
         *
         * @param poolSize
         *            the pool size
         */
        public PriorityExecutor(int poolSize) {
            // Core size equals the pool size, so up to poolSize threads run queued work at once. The
            // priority queue is unbounded (11 is only its starting capacity), so a full queue never
            // rejects work.
            super(poolSize, poolSize, 0, TimeUnit.SECONDS, //
                    new PriorityBlockingQueue<Runnable>(11, new PriorityTaskComparator()));
        }

        /**
         * Instantiates a new priority executor.
         *
         * @param poolSize
         *            the pool size
         * @param threadFactory
         *            the thread factory
         */
        public PriorityExecutor(int poolSize, ThreadFactory threadFactory) {
            super(poolSize, poolSize, 0, TimeUnit.SECONDS, //
                    new PriorityBlockingQueue<Runnable>(11, new PriorityTaskComparator()), //
                    threadFactory);
        }

        /**
         * Instantiates a new priority executor.
         *
         * @param poolSize
         *            the pool size
         * @param handler
         *            the handler
         */
        public PriorityExecutor(int poolSize, RejectedExecutionHandler handler) {
            super(poolSize, poolSize, 0, TimeUnit.SECONDS, //
                    new PriorityBlockingQueue<Runnable>(11, new PriorityTaskComparator()), //
                    handler);
        }

        /**
         * Instantiates a new priority executor.
         *
         * @param poolSize
         *            the pool size
         * @param threadFactory
         *            the thread factory
         * @param handler
         *            the handler
         */
        public PriorityExecutor(int poolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
            super(poolSize, poolSize, 0, TimeUnit.SECONDS, //
                    new PriorityBlockingQueue<Runnable>(11, new PriorityTaskComparator()), //
                    threadFactory, handler);
        }

        /**
         * Every submit() of a Callable passes through here, so its queue element is a
         * PriorityTask. A Callable that is not a PriorityProvider gets priority 0.
         */
        @Override
        public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
            if (callable instanceof PriorityProvider) {
                return new PriorityTask<T>(((PriorityProvider) callable).getPriority(), callable);
            }
            return new PriorityTask<T>(0, callable);
        }

        /**
         * Same wrapping for submit() of a Runnable. Work handed straight to execute() skips this
         * method, so it must already be a PriorityTask.
         */
        @Override
        public <T> RunnableFuture<T> newTaskFor(Runnable r, T value) {
            if (r instanceof PriorityProvider) {
                return new PriorityTask<T>(((PriorityProvider) r).getPriority(), r, value);
            }
            return new PriorityTask<T>(0, r, value);
        }

        /**
         * The Class PriorityTaskComparator.
         */
        public static class PriorityTaskComparator implements Comparator<Runnable> {
            /**
             * Private, so only the executors in this class create the comparator.
             */
            private PriorityTaskComparator() {
            }

            @Override
            public int compare(Runnable o1, Runnable o2) {
                // Casts both sides, so a queue element that is not a PriorityTask throws
                // ClassCastException when it is compared.
                return ((PriorityTask) o1).compareTo((PriorityTask) o2);
            }
        }

        /**
         * The Class PriorityTask.
         *
         * @param <T>
         *            the generic type
         */
        public static final class PriorityTask<T> extends FutureTask<T> implements Comparable<PriorityTask<T>> {
            /**
             * Fixed at construction, so a task's place in the queue never changes after it is
             * queued.
             */
            private final int priority;

            /**
             * Instantiates a new priority task.
             *
             * @param priority
             *            the priority
             * @param tCallable
             *            the t callable
             */
            public PriorityTask(int priority, Callable<T> tCallable) {
                super(tCallable);
                this.priority = priority;
            }

            /**
             * Instantiates a new priority task.
             *
             * @param priority
             *            the priority
             * @param runnable
             *            the runnable
             * @param t
             *            the t
             */
            public PriorityTask(int priority, Runnable runnable, T t) {
                super(runnable, t);
                this.priority = priority;
            }

            @Override
            public int compareTo(PriorityTask<T> another) {
                // Reversed order puts higher priority first. With this=5 and another=1, diff is -4
                // and the result is -1, so this task is taken first. Equal priorities give 0, and
                // the priority queue does not keep submission order among them.
                long diff = another.priority - this.priority;
                return 0L == diff ? 0 : 0L > diff ? -1 : 1;
            }
        }

    }

}
