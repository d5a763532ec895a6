// Stand-in for a Google Play services base internal class (not served here; scrambled name): only the
// members the app calls. No Google API client ever connects.
package w6;

import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;

/** A resolved account: the account accessor's binder and the result. */
public class t_2 {
    public IBinder x;
    public ConnectionResult y;
}
