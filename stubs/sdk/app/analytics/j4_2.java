// Stand-in for a measurement SDK internal network result callback (not served here; scrambled name in the app's
// package): only the member the app implements.
package app.analytics;

import java.util.Map;

public interface j4_2 {
    void r(String tag, int status, Throwable error, byte[] response, Map headers);
}
