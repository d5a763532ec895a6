// Stand-in for the Google Mobile Ads SDK's content-fetch starter (not served here): only the members the app reads;
// it is never enabled, so no content thread starts.
package ads;

import com.google.android.gms.internal.ads.hi;

public final class ContentHashChecker {
    public boolean enabled;
    public final Object lock = new Object();
    public hi hashThread;

    public boolean isForeground() {
        return false;
    }

    public boolean isInteractive() {
        return false;
    }
}
