// Stand-in for a measurement SDK internal network callback handler (not served here; scrambled name in the app's
// package): only the member the app calls.
package app.analytics;

import java.util.Map;

public class e4_2 {
    public void t(String tag, int status, Throwable error, byte[] response, Map headers) {
    }

    public f1 G;
    public m7.o_2 y;
    public i1_2 w;
    public k3_2 E;
    public m7.c_2 B;
    public a1_2 D;
    public u3_2 A;
    public b1_2 z;
    /** Components expected and components initialised. */
    public int N, O;
    public final java.util.concurrent.atomic.AtomicBoolean I = new java.util.concurrent.atomic.AtomicBoolean();
    private final m1_2 scheduler = new m1_2();
    private final w0_2 log = new w0_2();
    private final m7.h_2 config = new m7.h_2();

    /** The worker-thread scheduler. */
    public m1_2 e() {
        return scheduler;
    }

    /** The log. */
    public w0_2 b() {
        return log;
    }

    /** The configuration. */
    public m7.h_2 h0() {
        return config;
    }

    /** Starts uploading; the stand-in uploads nothing. */
    public void F() {
    }

    /** Checks that a component is initialised. */
    public static void L(Object component) {
        o1_2.i(component);
    }
}
