// Stand-in for a measurement SDK internal activity tracker (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

import com.google.android.gms.internal.ads.d6_2;

public class p3_2 extends i1_2 {
    /** Whether the app is in the background. */
    public boolean z;
    /** The session timer. */
    public d6_2 B = new d6_2();

    /** Checks that the caller runs on the worker thread. */
    public void p() {
    }
}
