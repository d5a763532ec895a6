// Stand-in for the Play in-app review library's internals (not served here): only the members the app calls.
// No Play Store review service is reachable here, so ReviewService has no connection and every review
// request fails at once with error -1; the app then runs its fallback.
package app.review;

/** The review manager; service is its ReviewService. */
public final class ReviewClient {
    public final Object service;

    public ReviewClient(Object service) {
        this.service = service;
    }
}
