package cn.aldevia.sdk.task.exector;

import cn.aldevia.sdk.task.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the queue's work on one thread, in submission order.
 */
public class SerialTaskExecutor extends TaskExecutor {

    @Override
    public ExecutorService createExecutorService() {
        return Executors.newSingleThreadExecutor();
    }
}
