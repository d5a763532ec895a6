// Stand-in for a Google Play services base internal class (not served here; scrambled name): only the
// members the app calls. No Google API client ever connects.
package a6;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

/** A client's sign-in state in the API manager. */
public class w_2 implements v6.r_2.FailureSink {
    /** Whether the client is connected; never. */
    public boolean w;
    /** The client. */
    public Object x;
    public w6.i z;
    public Set A;

    @Override
    public void d(ConnectionResult result) {
    }
}
