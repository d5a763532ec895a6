// Stand-in for a Google Play services base internal class (not served here; scrambled name): only the
// members the app calls. No Google API client ever connects.
package v6;

import com.google.android.gms.common.ConnectionResult;

/** A sign-in connection; its failures go to D. */
public class r_2 {
    /** Receives connection failures. */
    public interface FailureSink {
        void d(ConnectionResult result);
    }

    public FailureSink D = result -> {
    };

    /** The requested scopes. */
    public java.util.Set A;

    /** The sign-in client; it is never connected. */
    public SignInClient C = () -> {
    };

    /** Disconnects the sign-in client. */
    public interface SignInClient {
        void o();
    }
}
