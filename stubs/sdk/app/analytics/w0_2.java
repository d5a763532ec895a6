// Stand-in for a measurement SDK internal log (not served here; scrambled name in the app's package): only the
// channels the app reads.
package app.analytics;

import com.google.android.gms.internal.ads.os;

public class w0_2 {
    public final os B = new os(), C = new os(), D = new os(), E = new os(), F = new os(), G = new os(),
            H = new os(), I = new os(), J = new os();
}
