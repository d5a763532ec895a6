// Stand-in for a measurement SDK internal client (not served here; scrambled name in the app's package): only the
// members the app uses. Analytics is never started here.
package app.analytics;

public class o1_2 {
    /** Remote settings. */
    public static class Settings extends m7.h_2 {
        /** The value of a flag; the stand-in always gives the flag's default. */
        public long y(String appId, m7.h0_2 flag) {
            return flag.defaultValue;
        }

        /** Whether a feature flag is on; the stand-in has every feature off. */
        public boolean D(String appId, m7.h0_2 flag) {
            return false;
        }
    }

    public final Settings C = new Settings();
    public final e1 D = new e1();
    public final w0_2 E = new w0_2();
    public final m1_2 F = new m1_2();
    /** The clock; callers read System.currentTimeMillis(). */
    public final Object J = new Object();
    /** The app's context. */
    public android.content.Context w;
    public final k4_2 H = new k4_2();
    public final p2_2 L = new p2_2();
    /** Upload scheduling. */
    public final Uploads T = new Uploads();

    /** Upload scheduling; nothing is uploaded. */
    public static class Uploads {
        public void t(long minimumLatencyMillis) {
        }
    }

    /** The service client. */
    public i3_2 r() {
        return new i3_2();
    }

    /** Checks that a component is initialised. */
    public static void h(Object component) {
        i(component);
    }

    /** Checks that a component is initialised. */
    public static void j(Object component) {
        i(component);
    }

    /** Whether the client runs as a service; never. */
    public boolean f() {
        return false;
    }

    /** Checks that a component is initialised. */
    public static void i(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** Checks that a component is initialised. */
    public static void k(Object component) {
        i(component);
    }
}
