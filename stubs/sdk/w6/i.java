// Stand-in for a Google Play services base internal class (not served here; scrambled name): only the
// members the app calls. No Google API client ever connects.
package w6;

import android.os.IInterface;

/** An account accessor. */
public interface i extends IInterface {
}
