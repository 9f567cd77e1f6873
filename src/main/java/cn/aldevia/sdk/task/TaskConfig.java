package cn.aldevia.sdk.task;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Settings shared by all tasks, and the packet message-id counter. defaultConfig() and
 * getInstance() return the same object, so all packets draw from one counter.
 */
public class TaskConfig {
    private static final TaskConfig INSTANCE = new TaskConfig();

    private final AtomicInteger mMessageId = new AtomicInteger();
    private volatile int mTaskTimeout = 15000;

    private TaskConfig() {
    }

    public static TaskConfig defaultConfig() {
        return INSTANCE;
    }

    public static TaskConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The next message id, within 0..65535; it wraps round after 65535.
     */
    public int getMessageId() {
        return mMessageId.getAndIncrement() & 0xFFFF;
    }

    /**
     * Default per-attempt timeout in ms of tasks whose builders are made afterwards.
     */
    public void setTaskTimeout(int taskTimeout) {
        mTaskTimeout = taskTimeout;
    }

    public int getTaskTimeout() {
        return mTaskTimeout;
    }
}
