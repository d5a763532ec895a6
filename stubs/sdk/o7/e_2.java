// Stand-in for a Google Play services base internal class (not served here; scrambled name): only the
// members the app calls. No Google API client ever connects.
package o7;

import com.google.android.gms.common.ConnectionResult;

/** A sign-in response: its result and the resolved account. */
public class e_2 {
    public ConnectionResult x;
    public w6.t_2 y;
}
