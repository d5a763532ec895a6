/*
 * Creates threads according to the kind fixed at construction. Kinds 0 to 6 get a plain thread
 * with a fixed descriptive name; 7 and 8 wrap the task in other thread or runnable types; every
 * other value falls through to the default branch. The factory holds no state beyond the kind, so
 * one instance can create any number of threads.
 */
package app.project;

import threading.ThreadRunnable;

import worker.WorkerThread;

import java.util.concurrent.ThreadFactory;

/**
 * 按种类创建线程，大多数种类带有便于调试的线程名称
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread t;
        switch (kind) {
            case 0:
                t = new Thread(runnable, "RMProjectOpen");
                break;
            case 1:
                t = new Thread(runnable, "RMRecordAutoSave");
                // Kinds 1 and 2 run one step below normal priority, and the priority is set only
                // when it differs.
                if (t.getPriority() != Thread.NORM_PRIORITY - 1) t.setPriority(Thread.NORM_PRIORITY - 1);
                break;
            case 2:
                t = new Thread(runnable, "RMRecordPrepare");
                if (t.getPriority() != Thread.NORM_PRIORITY - 1) t.setPriority(Thread.NORM_PRIORITY - 1);
                break;
            case 3:
                t = new Thread(runnable, "StorageContentScan");
                break;
            case 4:
                t = new Thread(runnable, "StorageSpaceCheck");
                break;
            case 5:
                t = new Thread(runnable, "RMProjectDuplicate");
                break;
            case 6:
                t = new Thread(runnable, "RMProjectImport");
                break;
            case 7:
                t = new WorkerThread(runnable);
                break;
            case 8:
                t = new Thread(new ThreadRunnable(this, runnable));
                break;
            default:
                t = new Thread(new ThreadRunnable(4, runnable), "glide-active-resources");
                break;
        }
        return t;
    }
}
