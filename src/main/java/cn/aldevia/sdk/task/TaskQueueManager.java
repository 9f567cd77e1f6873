package cn.aldevia.sdk.task;

import cn.aldevia.sdk.task.exector.PriorityTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The started queues, by name.
 * <p>
 * A name holds one queue until it is stopped: starting another queue under a name in use is
 * refused and the first queue stays. XLinkCoreSDK starts the two inner queues and submits to the
 * objects it holds, and XLinkSDK then starts queues under the same names and submits by name; so
 * both reach the same running queues, and XLinkCoreSDK's stop by name stops them.
 */
public class TaskQueueManager {
    private static final String TAG = "TaskQueueManager";
    private static final int DEFAULT_THREAD_NUM = 5;
    private static final TaskQueueManager INSTANCE = new TaskQueueManager();

    private final Map<String, TaskQueue> mQueues = new HashMap<>();

    private TaskQueueManager() {
    }

    public static TaskQueueManager getInstance() {
        return INSTANCE;
    }

    public TaskQueue createTaskQueueWithDefaultConfig() {
        return new TaskQueue(new PriorityTaskExecutor(DEFAULT_THREAD_NUM), true);
    }

    /**
     * Starts the queue under the name; false when a queue already runs under it.
     */
    public boolean start(String name, TaskQueue queue) {
        synchronized (mQueues) {
            if (mQueues.containsKey(name)) {
                TaskLogger.d(TAG, "queue " + name + " already started, keeping it");
                return false;
            }
            queue.start();
            mQueues.put(name, queue);
            return true;
        }
    }

    public void stop(String name) {
        TaskQueue queue;
        synchronized (mQueues) {
            queue = mQueues.remove(name);
        }
        if (queue != null) {
            queue.stop(false);
        }
    }

    public void stopAll(boolean interrupt) {
        List<TaskQueue> queues;
        synchronized (mQueues) {
            queues = new ArrayList<>(mQueues.values());
            mQueues.clear();
        }
        for (TaskQueue queue : queues) {
            queue.stop(interrupt);
        }
    }

    /**
     * False when no queue runs under the name.
     */
    public boolean submitTask(String name, Task task) {
        TaskQueue queue;
        synchronized (mQueues) {
            queue = mQueues.get(name);
        }
        return queue != null && queue.submit(task);
    }
}
