package threading;

import android.os.Process;

/**
 * Runs a task on a thread made by NamedThreadFactory; with an int kind (the "glide-active-resources" thread) it
 * first drops the thread to background priority.
 */
public final class ThreadRunnable implements Runnable {
    public final Object owner;
    public final Runnable task;

    public ThreadRunnable(Object owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        if (owner instanceof Integer) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        task.run();
    }
}
