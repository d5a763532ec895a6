// Stand-in for a measurement SDK internal activity pause task (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

import com.google.android.gms.internal.ads.d6_2;

public class n3_2 {
    /** The session timer, whose owner is the activity tracker. */
    public d6_2 y;
    /** When the app went to the background. */
    public long w;
    /** Elapsed time of the session. */
    public long x;
}
