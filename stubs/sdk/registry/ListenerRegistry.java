// Stand-in for the Google Play services tasks library (not served here): only the members the app calls.
package registry;

import java.util.ArrayList;
import java.util.List;

/** The completion listeners of one task, guarded by lock. */
public final class ListenerRegistry {
    public final Object lock = new Object();
    public final List listeners = new ArrayList();
}
