package cn.aldevia.sdk.task.exector;

/**
 * Work that tells {@link PriorityTaskExecutor} its place in the queue: higher runs first.
 */
public interface PriorityProvider {
    int getPriority();
}
