// Stand-in for a measurement SDK internal event callback (not served here; scrambled name in the app's package):
// only the member the app implements.
package app.analytics;

import android.os.Bundle;

public interface y0_2 {
    void s(String name, Bundle params, String origin);
}
