// Stand-in for the Play in-app review library's internals (not served here): only the members the app calls.
// No Play Store review service is reachable here, so ReviewService has no connection and every review
// request fails at once with error -1; the app then runs its fallback.
package app.errors;

import java.util.HashMap;

/** The library's review error codes: message and constant name per code. */
public final class ReviewErrorMessages {
    public static final HashMap messages = new HashMap();
    public static final HashMap codeNames = new HashMap();

    static {
        messages.put(-1, "The Play Store app is either not installed or not the official version.");
        codeNames.put(-1, "PLAY_STORE_NOT_FOUND");
        messages.put(-2, "The request was invalid.");
        codeNames.put(-2, "INVALID_REQUEST");
        messages.put(-100, "Unknown error processing request.");
        codeNames.put(-100, "INTERNAL_ERROR");
    }

    private ReviewErrorMessages() {
    }
}
