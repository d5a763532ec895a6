// Stand-in for a Google Mobile Ads SDK internal class (not served here; scrambled name): only the members
// the app calls. No ad ever loads.
package q5;

import android.content.Context;
import android.os.RemoteException;

/** An ad loader: its context and the remote loader, which loads nothing. */
public class d_2 {
    public Context a;
    public RemoteLoader b = request -> {
    };

    /** The remote side of the loader. */
    public interface RemoteLoader {
        void W3(Object request) throws RemoteException;
    }
}
