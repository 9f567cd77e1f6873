/*
 * Checks the task framework's lifecycle rules through TaskQueueManager. Each test submits tasks by
 * name to a queue started before it and stopped after it. It then waits on a Recorder listener
 * that logs each callback and releases a latch when the task ends. WorkTask runs any given
 * Runnable and FailingTask fails every attempt. With them the tests check that the first result
 * wins, timeouts, retries bounded by count or total time, cancellation, dependences, serial order
 * and queue naming. Timing checks use wall-clock bounds with wide upper limits. Each await adds a
 * short pause so that a repeated callback would be seen.
 */
package cn.aldevia.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.aldevia.sdk.task.exception.CancellationException;
import cn.aldevia.sdk.task.exception.DependenceTimeoutException;
import cn.aldevia.sdk.task.exception.TimeoutException;
import cn.aldevia.sdk.task.exector.SerialTaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the SDK's tasks rest on, run in queues started by name as XLinkSDK does.
 */
public class TaskRulesTest {
    /**
     * The name every test submits to; it is started fresh in startQueue before each test.
     */
    private static final String QUEUE = "TEST_QUEUE";

    @Before
    public void startQueue() {
        // start returns false for a name already running, so this also checks that the previous
        // test's stopQueues freed the name.
        assertTrue(TaskQueueManager.getInstance().start(QUEUE, TaskQueueManager.getInstance().createTaskQueueWithDefaultConfig()));
    }

    @After
    public void stopQueues() {
        // Stopping every queue after each test frees TEST_QUEUE and any other name a test started,
        // so the next start can succeed.
        TaskQueueManager.getInstance().stopAll(false);
    }

    /** Records the listener's calls in order and waits for the end. */
    static class Recorder<T> implements TaskListener<T> {
        /**
         * Synchronized because the callbacks arrive on the queue's threads while the test thread
         * reads the list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        /**
         * A single count: whichever of complete or error comes first releases the waiting test.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile so the test thread sees values written by the callback thread after the latch
         * opens.
         */
        volatile T result;
        volatile Throwable error;

        @Override
        public void onStart(Task<T> task) {
            calls.add("start");
        }

        @Override
        public void onComplete(Task<T> task, T result) {
            this.result = result;
            calls.add("complete");
            done.countDown();
        }

        @Override
        public void onError(Task<T> task, Throwable error) {
            this.error = error;
            calls.add("error");
            done.countDown();
        }

        void await() throws InterruptedException {
            // Ten seconds bounds every test wait; a task that never ends fails the test instead of
            // hanging it.
            assertTrue("task did not end", done.await(10, TimeUnit.SECONDS));
            // let any late second call show up
            Thread.sleep(100);
        }
    }

    /** A task whose work is given as a Runnable. */
    static class WorkTask extends Task<String> {
        /**
         * Counts calls to execute, so a test can tell how many times the task was tried, or that
         * it never ran.
         */
        final AtomicInteger runs = new AtomicInteger();
        private final Runnable mWork;

        WorkTask(Builder builder, Runnable work) {
            super(builder);
            mWork = work;
        }

        @Override
        public void execute() {
            runs.incrementAndGet();
            // With null work, execute only counts the run and sets no result, so the task can end
            // only by timeout or cancellation.
            if (mWork != null) {
                mWork.run();
            }
        }

        static class Builder extends Task.Builder<WorkTask, Builder, String> {
            Runnable work;

            /**
             * Hands the builder's work to the new task, so work must be set before build is
             * called.
             */
            @Override
            public WorkTask build() {
                return new WorkTask(this, work);
            }
        }
    }

    /** Fails every attempt at once; counts them. */
    static class FailingTask extends RetryUntilTimeoutTask<String> {
        final AtomicInteger attempts = new AtomicInteger();

        FailingTask(Builder builder) {
            super(builder);
        }

        @Override
        public void execute() {
            attempts.incrementAndGet();
            // Each attempt ends with an error naming its number; only the last reaches the
            // listener.
            setError(new IllegalStateException("attempt " + attempts.get()));
        }

        @Override
        public int onNextRetryInterval(int retryCount) {
            // A fixed 50 ms between attempts whatever the retry count, so attempts within a time
            // span can be estimated.
            return 50;
        }

        static class Builder extends RetryUntilTimeoutTask.Builder<FailingTask, Builder, String> {
            @Override
            public FailingTask build() {
                return new FailingTask(this);
            }
        }
    }

    @Test
    public void firstResultCountsAndListenerHearsStartThenCompleteOnce() throws Exception {
        Recorder<String> recorder = new Recorder<>();
        // One-element array so the Runnable, written before the task exists, can reach the task
        // once built.
        final WorkTask[] holder = new WorkTask[1];
        WorkTask.Builder builder = new WorkTask.Builder().setListener(recorder);
        builder.work = new Runnable() {
            @Override
            public void run() {
                // Result, second result, then error: only the first may count.
                holder[0].setResult("first");
                holder[0].setResult("second");
                holder[0].setError(new IllegalStateException("late"));
            }
        };
        holder[0] = builder.build();

        // A built task that has not been submitted is IDLE.
        assertEquals(Task.State.IDLE, holder[0].getState());
        assertTrue(TaskQueueManager.getInstance().submitTask(QUEUE, holder[0]));
        recorder.await();

        assertEquals(Arrays.asList("start", "complete"), recorder.calls);
        assertEquals("first", recorder.result);
        assertEquals(Task.State.FINISHED, holder[0].getState());
        // finished: nothing changes it any more
        holder[0].setError(new IllegalStateException("after"));
        // cancel after FINISHED must neither fire a callback nor mark the task canceled.
        holder[0].cancel();
        Thread.sleep(100);
        assertEquals(2, recorder.calls.size());
        assertFalse(holder[0].isCanceled());
    }

    @Test
    public void attemptWithoutResultEndsWithTimeout() throws Exception {
        Recorder<String> recorder = new Recorder<>();
        // No work, so nothing ever sets a result and the 200 ms timeout is the only way the task
        // ends.
        WorkTask task = new WorkTask.Builder().setTimeout(200).setListener(recorder).build();
        long start = System.currentTimeMillis();
        TaskQueueManager.getInstance().submitTask(QUEUE, task);
        recorder.await();

        assertTrue(recorder.error instanceof TimeoutException);
        // The error must not come before the 200 ms timeout has passed.
        assertTrue(System.currentTimeMillis() - start >= 200);
        assertEquals(Arrays.asList("start", "error"), recorder.calls);
        // a plain task is tried once
        assertEquals(1, task.runs.get());
    }

    @Test
    public void failingTaskIsRetriedUntilTotalTimeout() throws Exception {
        Recorder<String> recorder = new Recorder<>();
        // Each attempt may take 1000 ms, but the 400 ms total timeout ends retrying first, since
        // each attempt fails at once.
        FailingTask task = new FailingTask.Builder().setTimeout(1000).setTotalTimeout(400).setListener(recorder).build();
        long start = System.currentTimeMillis();
        TaskQueueManager.getInstance().submitTask(QUEUE, task);
        recorder.await();
        long elapsed = System.currentTimeMillis() - start;

        // the last attempt failed, or (started past the total timeout) timed out at once
        assertTrue(String.valueOf(recorder.error), recorder.error instanceof IllegalStateException
                || recorder.error instanceof TimeoutException);
        // The upper bound of 5000 ms only rules out a hang; the lower one shows retrying went on
        // to the total timeout.
        assertTrue("ended after " + elapsed + " ms", elapsed >= 400 && elapsed < 5000);
        // attempts every ~50 ms over 400 ms
        assertTrue("attempts " + task.attempts.get(), task.attempts.get() >= 3);
        // the listener hears only the end, not each failed attempt
        assertEquals(Arrays.asList("start", "error"), recorder.calls);
    }

    @Test
    public void maxRetryCountBoundsAttemptsAndTotalTimeoutBoundsAttemptTimeout() throws Exception {
        Recorder<String> recorder = new Recorder<>();
        // The 10 s total timeout is far off, so the retry count is what stops the task.
        FailingTask task = new FailingTask.Builder().setTotalTimeout(10000).setMaxRetryCount(2).setListener(recorder).build();
        TaskQueueManager.getInstance().submitTask(QUEUE, task);
        recorder.await();
        // Two retries on top of the first attempt make three attempts.
        assertEquals(3, task.attempts.get());

        // an attempt's timeout is cut at the total timeout
        Recorder<String> silent = new Recorder<>();
        // Anonymous subclass whose execute does nothing, so no attempt ever ends by itself.
        RetryUntilTimeoutTask<String> waiting = new RetryUntilTimeoutTask<String>(
                new FailingTask.Builder().setTimeout(20000).setTotalTimeout(300).setListener(silent)) {
            @Override
            public void execute() {
            }
        };
        long start = System.currentTimeMillis();
        TaskQueueManager.getInstance().submitTask(QUEUE, waiting);
        silent.await();
        assertTrue(silent.error instanceof TimeoutException);
        // Ending well under 20 s shows the attempt's timeout was cut to the total timeout.
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void onRetryMayForceAResultInsteadOfTheError() throws Exception {
        Recorder<String> recorder = new Recorder<>();
        // FailingTask built with only a listener, so onRetry runs after its first failure.
        FailingTask task = new FailingTask(new FailingTask.Builder().setListener(recorder)) {
            @Override
            public boolean onRetry(Result<String> result) {
                // Sets a result with the second argument true, then returns false; the listener
                // then gets this result, not the attempt's error.
                setResult("fallback", true);
                return false;
            }
        };
        TaskQueueManager.getInstance().submitTask(QUEUE, task);
        recorder.await();
        assertEquals("fallback", recorder.result);
        assertNull(recorder.error);
    }

    @Test
    public void cancelEndsRunningTaskWithCancellation() throws Exception {
        Recorder<String> recorder = new Recorder<>();
        final CountDownLatch executing = new CountDownLatch(1);
        // A zero timeout; this test expects the task to stay RUNNING after its work has returned,
        // until it is canceled.
        WorkTask.Builder builder = new WorkTask.Builder().setTimeout(0).setListener(recorder);
        builder.work = new Runnable() {
            @Override
            public void run() {
                executing.countDown();
            }
        };
        WorkTask task = builder.build();
        TaskQueueManager.getInstance().submitTask(QUEUE, task);
        // Wait until execute has run, so cancel reaches a task already started.
        assertTrue(executing.await(5, TimeUnit.SECONDS));
        // Work has returned without a result, yet the task is still RUNNING.
        assertEquals(Task.State.RUNNING, task.getState());

        task.cancel();
        recorder.await();
        assertTrue(recorder.error instanceof CancellationException);
        assertTrue(task.isCanceled());
        // A result set after cancellation is ignored and fires no second callback.
        task.setResult("too late");
        Thread.sleep(100);
        assertEquals(Arrays.asList("start", "error"), recorder.calls);
    }

    @Test
    public void taskHoldingItsThreadDoesNotHoldUpTheNext() throws Exception {
        Recorder<String> recorder = new Recorder<>();
        // started shows the first task is inside execute; nextRan shows the second task has run.
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch nextRan = new CountDownLatch(1);
        final WorkTask[] first = new WorkTask[1];
        WorkTask.Builder builder = new WorkTask.Builder().setListener(recorder);
        builder.work = new Runnable() {
            @Override
            public void run() {
                started.countDown();
                try {
                    // waits on its thread, as a task blocked on the network does
                    first[0].setResult(nextRan.await(3, TimeUnit.SECONDS) ? "next ran" : "next waited");
                } catch (InterruptedException e) {
                    first[0].setError(e);
                }
            }
        };
        first[0] = builder.build();
        WorkTask.Builder next = new WorkTask.Builder();
        next.work = new Runnable() {
            @Override
            public void run() {
                nextRan.countDown();
            }
        };
        TaskQueueManager.getInstance().submitTask(QUEUE, first[0]);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // Submitted only once the first task is blocked, so it must run beside it.
        TaskQueueManager.getInstance().submitTask(QUEUE, next.build());
        recorder.await();

        assertEquals("next ran", recorder.result);
    }

    @Test
    public void dependenceIsWaitedForUntilItsTimeout() throws Exception {
        // Array so the anonymous task can read a flag the test thread flips later.
        final boolean[] met = {false};
        Recorder<String> waiting = new Recorder<>();
        // Up to 5 s may pass waiting for the dependence before the task gives up.
        WorkTask.Builder builder = new WorkTask.Builder().setDependenceTimeout(5000).setListener(waiting);
        final WorkTask[] holder = new WorkTask[1];
        builder.work = new Runnable() {
            @Override
            public void run() {
                holder[0].setResult("ran");
            }
        };
        // Subclass that names the dependence "DEP" and reports it met only for that tag once the
        // flag is set.
        holder[0] = new WorkTask(builder, builder.work) {
            @Override
            public String provideDependenceTag() {
                return "DEP";
            }

            @Override
            public boolean handleDependenceTaskNotify(String tag, Result<?> lastResult) {
                return "DEP".equals(tag) && met[0];
            }
        };
        TaskQueueManager.getInstance().submitTask(QUEUE, holder[0]);
        // For 400 ms the dependence is unmet, so execute must not have run.
        Thread.sleep(400);
        assertEquals("not started while the dependence is unmet", 0, holder[0].runs.get());
        // Once the flag is set, the task goes on to run and sets "ran".
        met[0] = true;
        waiting.await();
        assertEquals("ran", waiting.result);

        Recorder<String> never = new Recorder<>();
        // A dependence named "NEVER" with a 300 ms dependence timeout; no null work ever runs.
        WorkTask unmet = new WorkTask(new WorkTask.Builder().setDependenceTimeout(300).setListener(never), null) {
            @Override
            public String provideDependenceTag() {
                return "NEVER";
            }
        };
        TaskQueueManager.getInstance().submitTask(QUEUE, unmet);
        never.await();
        // The task ends with the dependence timeout error, and execute was never called.
        assertTrue(never.error instanceof DependenceTimeoutException);
        assertEquals(0, unmet.runs.get());
    }

    @Test
    public void queuesAreStartedStoppedAndFedByName() throws Exception {
        // A serial queue built directly, then started under its own name.
        TaskQueue first = new TaskQueue(new SerialTaskExecutor(), false);
        assertTrue(TaskQueueManager.getInstance().start("SERIAL", first));
        // a second start under a running name is refused; the first queue keeps the name
        TaskQueue second = new TaskQueue(new SerialTaskExecutor(), false);
        assertFalse(TaskQueueManager.getInstance().start("SERIAL", second));
        // The refused queue is not started by the failed call.
        assertFalse(second.isStarted());

        // a serial queue starts the next task only when the one before has finished
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        Recorder<String> a = new Recorder<>();
        Recorder<String> b = new Recorder<>();
        final WorkTask[] tasks = new WorkTask[2];
        // Two tasks: task 0 ends from another thread 200 ms after execute returns; task 1 ends
        // inside execute.
        for (int i = 0; i < 2; i++) {
            // Final copy of the loop index for the anonymous class.
            final int n = i;
            WorkTask.Builder builder = new WorkTask.Builder().setListener(i == 0 ? a : b);
            tasks[i] = new WorkTask(builder, null) {
                @Override
                public void execute() {
                    order.add("run" + n);
                    if (n == 0) {
                        // finished later, from another thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sleepQuietly(200);
                                order.add("end0");
                                tasks[0].setResult("0");
                            }
                        }).start();
                    } else {
                        setResult("1");
                    }
                }
            };
        }
        assertTrue(TaskQueueManager.getInstance().submitTask("SERIAL", tasks[0]));
        assertTrue(TaskQueueManager.getInstance().submitTask("SERIAL", tasks[1]));
        a.await();
        b.await();
        // run1 comes after end0, so the serial queue waits for task 0's result, not for its
        // execute to return.
        assertEquals(Arrays.asList("run0", "end0", "run1"), order);
        // the task's executor leads back to its queue
        assertSame(first, tasks[1].getExecutor().getTaskQueue());

        // stopping by name cancels what is unfinished and frees the name
        Recorder<String> pending = new Recorder<>();
        // Zero timeout and no work, so this task only ends when its queue stops.
        WorkTask hanging = new WorkTask.Builder().setTimeout(0).setListener(pending).build();
        TaskQueueManager.getInstance().submitTask("SERIAL", hanging);
        // Gives the queue time to start the task before the stop.
        sleepQuietly(100);
        TaskQueueManager.getInstance().stop("SERIAL");
        pending.await();
        assertTrue(pending.error instanceof CancellationException);
        // Once stopped, the name takes no more tasks.
        assertFalse(TaskQueueManager.getInstance().submitTask("SERIAL", new WorkTask.Builder().build()));
        // The queue refused earlier can now take the freed name.
        assertTrue(TaskQueueManager.getInstance().start("SERIAL", second));
    }

    @Test
    public void bothConfigAccessorsShareOneMessageIdCounter() {
        // Two accessors handing out ids from one counter: the next id is one more, kept to 16
        // bits, so 0xFFFF would be followed by 0.
        int id = TaskConfig.defaultConfig().getMessageId();
        assertEquals((id + 1) & 0xFFFF, TaskConfig.getInstance().getMessageId());
    }

    private static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
