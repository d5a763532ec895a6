// Stand-in for a scrambled class (m8.c_2) of an outside SDK that is not served here and could not
// be identified: only the member the app calls. It places nothing.
package m8;

import android.widget.FrameLayout;

public class c_2 {

    /** Attaches the SDK's view to anchor inside container; here it does nothing. */
    public void b(b_2 anchor, FrameLayout container, boolean flag) {
    }
}
