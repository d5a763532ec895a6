// Stand-in for a measurement SDK internal class (not served here; scrambled name): only the members the app
// calls. Nothing is measured or uploaded.
package m7;

import android.os.RemoteException;

/** The remote measurement service. */
public interface j0_2 {
    /** Sends the current screen. */
    void f4(long id, String name, String className, String packageName) throws RemoteException;
}
