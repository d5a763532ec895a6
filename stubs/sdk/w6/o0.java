// Stand-in for a Google Play services base internal class (not served here; scrambled name): only the
// members the app calls. No Google API client ever connects.
package w6;

import android.os.IBinder;

/** A proxy for a remote account accessor. */
public class o0 implements i {
    private final IBinder remote;

    public o0(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
