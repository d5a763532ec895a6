// Stand-in for the Google Play services tasks library (not served here): only the members the app calls.
package tasks;

/** Takes a completion listener off a task. */
public interface ListenerSource {
    void removeListener(ListenerHandle listenerHandle);
}
