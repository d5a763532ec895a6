// Stand-in for a Google Play services Task (not served here; invented name): only the member the app calls. The
// telemetry stand-in's task never completes, so no listener is ever called.
package tasks;

import java.util.concurrent.Executor;

public class PendingTask {
    public PendingTask addOnCompleteListener(Executor executor, Object listener) {
        return this;
    }
}
