// Stand-in for the Play in-app review library's internals (not served here): only the members the app calls.
// No Play Store review service is reachable here, so ReviewService has no connection and every review
// request fails at once with error -1; the app then runs its fallback.
package app.play;

import app.tasks.ResultCompleter;

/** The request sent over the service connection; with no connection it is never run. */
public final class ReviewRequestTask implements Runnable {
    public final ReviewService service;
    public final ResultCompleter completer;
    public final ResultCompleter errorCompleter;

    public ReviewRequestTask(ReviewService service, ResultCompleter completer, ResultCompleter errorCompleter) {
        this.service = service;
        this.completer = completer;
        this.errorCompleter = errorCompleter;
    }

    @Override
    public void run() {
        completer.task.fail(new Exception("The review service is not available"));
    }
}
