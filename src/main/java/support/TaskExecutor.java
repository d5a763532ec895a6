package support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread on a shared cached pool.
 */
public final class TaskExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runAsync(Runnable task) {
        executor.execute(task);
    }
}
