// Stand-in for the Google Play services tasks library (not served here): only the members the app calls.
package tasks;

/** A task's result: successful once setResult has run. */
public final class ListenerHandle {
    private boolean complete;
    private Object result;

    public synchronized void setResult(Object value) {
        result = value;
        complete = true;
    }

    public synchronized boolean isSuccessful() {
        return complete;
    }

    public synchronized Object getResult() {
        return result;
    }

    /** Set when the task was cancelled before it finished. */
    public boolean canceled;
    private Exception exception;

    public synchronized void setException(Exception e) {
        exception = e;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
