// Stand-in for a measurement SDK internal service client (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

import android.content.ComponentName;

public class i3_2 extends i1_2 {
    /** Checks that the caller runs on the worker thread. */
    public void p() {
    }

    /** Checks that the component is initialised. */
    public void n() {
    }

    /** Whether the remote service is new enough for the extra checks; never. */
    public boolean C() {
        return false;
    }

    /** App metadata for a request. */
    public l4 D(boolean withExtras) {
        return new l4();
    }

    /** Queues a request to the service; the stand-in has no service, so nothing runs. */
    public void G(Runnable request) {
    }

    /** Reports that the service disconnected. */
    public static void I(i3_2 client, ComponentName name) {
    }

    /** The remote service, null while disconnected; always null here. */
    public m7.j0_2 z;

    /** The pool for delayed reconnects, created when first needed. */
    public java.util.concurrent.ScheduledExecutorService C;

    /** Notes that the service was used. */
    public void F() {
    }

    /** Reconnects to the service; there is none. */
    public void E() {
    }
}
