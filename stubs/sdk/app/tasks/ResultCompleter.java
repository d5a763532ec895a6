// Stand-in for the Play in-app review library's internals (not served here): only the members the app calls.
// No Play Store review service is reachable here, so ReviewService has no connection and every review
// request fails at once with error -1; the app then runs its fallback.
package app.tasks;

/** Completes its task. */
public final class ResultCompleter {
    public final PendingTask task = new PendingTask();
}
