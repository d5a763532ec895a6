// Stand-in for an outside SDK's service connection (not served here): only the members the app reads;
// no service is ever bound.
package app.project2;

import android.os.IBinder;
import android.os.IInterface;

public final class ProjectServiceConnection {
    public IInterface service;
    public IBinder.DeathRecipient deathRecipient;
    public boolean bound;

    public void notifyDisconnected() {
    }
}
