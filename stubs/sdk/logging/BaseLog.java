// Stand-in for the Google Mobile Ads SDK's base client logger (not served here): only the members the app reads;
// no level is enabled, so nothing is logged.
package logging;

import com.google.android.gms.internal.measurement.z3_2;

public abstract class BaseLog {
    public static z3_2 splitter = new z3_2();

    public static boolean isLevelEnabled(int level) {
        return false;
    }
}
