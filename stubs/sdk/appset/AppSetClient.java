// Stand-in for the Google Play services app set ID client (not served here): only the members the app calls.
package appset;

import tasks.ListenerHandle;

/** Asks for the app set ID; the stand-in answers with a task that never succeeds. */
public class AppSetClient {
    public ListenerHandle requestInfo() {
        ListenerHandle task = new ListenerHandle();
        task.setException(new Exception("App set ID is not available."));
        return task;
    }
}
