package worker;

/**
 * The plain worker thread of NamedThreadFactory's kind 7.
 */
public final class WorkerThread extends Thread {
    public WorkerThread(Runnable runnable) {
        super(runnable);
    }
}
