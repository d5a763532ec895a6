package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one task off the main thread on a shared background thread.
 */
public final class TaskExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Runnable task;

    public TaskExecutor(Runnable task) {
        this.task = task;
    }

    public final void execute() {
        executor.execute(this.task);
    }
}
