package tasks;

/**
 * A task the app runs once activation has started.
 */
public interface TaskExecutor {
    void runTask();
}
