// Stand-in for the Play in-app review library's internals (not served here): only the members the app calls.
// No Play Store review service is reachable here, so ReviewService has no connection and every review
// request fails at once with error -1; the app then runs its fallback.
package app.tasks;

import java.util.ArrayList;

/**
 * A task that completes once, with a result or an exception; listeners added before or after
 * completion are told once (an added listener of a completed task at once).
 */
public final class PendingTask {
    /** Told when the task completes. */
    public interface Listener {
        void onComplete(PendingTask task);
    }

    private final ArrayList<Listener> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void succeed(Object value) {
        finish(value, null);
    }

    public void fail(Exception error) {
        finish(null, error);
    }

    private void finish(Object value, Exception error) {
        ArrayList<Listener> toTell;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            exception = error;
            toTell = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Listener listener : toTell) {
            listener.onComplete(this);
        }
    }

    public PendingTask addListener(Listener listener) {
        boolean tellNow;
        synchronized (this) {
            tellNow = complete;
            if (!tellNow) {
                listeners.add(listener);
            }
        }
        if (tellNow) {
            listener.onComplete(this);
        }
        return this;
    }
}
