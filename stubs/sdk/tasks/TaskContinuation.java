// Stand-in for the Google Play services tasks library (not served here): only the members the app calls.
package tasks;

/** Runs when a task completes and turns it into the next result. */
public interface TaskContinuation {
    Object executeTask(ListenerHandle task);
}
