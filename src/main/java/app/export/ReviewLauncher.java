package app.export;

import android.app.Activity;

/**
 * Implementations decide by themselves whether a review is actually shown.
 */
public interface ReviewLauncher {
    /** Requests an in-app review. */
    void launchReview(Activity activity);
}
