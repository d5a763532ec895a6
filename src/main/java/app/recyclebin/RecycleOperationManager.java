/*
 * Runs one recycle-bin operation at a time through static state. submit works only on the main
 * thread: it sets busy, notifies listeners and queues the task on a single-thread executor, which
 * list loads also use. RecycleOperationEndRunnable clears busy and notifies again.
 */
package app.recyclebin;

import android.os.Handler;
import android.os.Looper;

import app.audio.clip.TaskRunnable;
import reporting.ExceptionUtils;
import app.project.NamedThreadFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RecycleOperationManager {

    public static final ExecutorService executor;
    public static final Handler mainHandler;
    public static final HashSet listeners;
    public static boolean busy;

    public static void notifyListeners(boolean success) {
        // The listener set is copied first, so a listener can register or unregister during the
        // loop without breaking the iteration.
        Object[] snapshot = new ArrayList(listeners).toArray();
        for (Object listener : snapshot) {
            ((RecycleOperationObserver) listener).updateProgress(busy, success);
        }
    }

    public static boolean submit(Callable task) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, the error is reported and the task is refused.
            ExceptionUtils.reportError("Submit recycle-bin operations on main thread");
            return false;
        }
        // A second submit while busy returns false; callers keep their UI unchanged.
        if (busy) return false;
        busy = true;
        // Sent with success true, so observers only show progress at start.
        notifyListeners(true);
        executor.execute(new TaskRunnable(7, task));
        return true;
    }

    static {
        // One worker thread runs tasks and loads in submission order.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1));
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new HashSet();
    }

}
