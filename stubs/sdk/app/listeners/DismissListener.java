// Stand-in for the Google Mobile Ads SDK's debug-logging updater (not served here): only the calls the app makes;
// the update it returns does nothing.
package app.listeners;

import android.content.Context;

import futures.DebugUpdater;

public final class DismissListener {
    public DismissListener(Context context) {
    }

    public DebugUpdater update() {
        return new DebugUpdater();
    }
}
