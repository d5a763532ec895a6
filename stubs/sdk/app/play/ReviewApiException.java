// Stand-in for the Play in-app review library's internals (not served here): only the members the app calls.
// No Play Store review service is reachable here, so ReviewService has no connection and every review
// request fails at once with error -1; the app then runs its fallback.
package app.play;

import com.google.android.gms.common.api.Status;

/** A failed review request, carrying its status. */
public final class ReviewApiException extends Exception {
    public final Status status;

    public ReviewApiException(Status status) {
        super(status.w + ": " + (status.x != null ? status.x : ""));
        this.status = status;
    }
}
