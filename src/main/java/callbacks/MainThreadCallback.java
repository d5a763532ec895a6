package callbacks;

import android.os.Handler;

import java.util.concurrent.Executor;

import app.analytics.MultiTask;

/**
 * Runs work on the main thread. Kind 2: the MultiTask (kind 9) whose second slot holds the
 * main-thread Handler; each runnable is posted to it.
 */
public final class MainThreadCallback implements Executor {
    public final int kind;
    public final Object target;

    public MainThreadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void execute(Runnable runnable) {
        ((Handler) ((MultiTask) target).second).post(runnable);
    }
}
