// Stand-in for the Play in-app review library's internals (not served here): only the members the app calls.
// No Play Store review service is reachable here, so ReviewService has no connection and every review
// request fails at once with error -1; the app then runs its fallback.
package app.play;

import android.content.Context;

import app.binding.ServiceConnectionManager;
import app.logging.PlayLogger;

/** The review service client of one package; connection stays null (no Play Store service). */
public final class ReviewService {
    public static final PlayLogger logger = new PlayLogger("ReviewService");
    public final String packageName;
    public final ServiceConnectionManager connection;

    public ReviewService(Context context) {
        this.packageName = context.getPackageName();
        this.connection = null;
    }
}
