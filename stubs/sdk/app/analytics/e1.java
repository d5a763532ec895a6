// Stand-in for a measurement SDK internal preference store (not served here; scrambled name in the app's package):
// only the members the app uses; kept in memory.
package app.analytics;

public class e1 {
    /** A string preference. */
    public static class StringPref {
        public String value;

        public void g(String value) {
            this.value = value;
        }
    }

    public final StringPref T = new StringPref();
    public final d1_2 U = new d1_2();
    /** Whether the app is in the background. */
    public final BooleanPref P = new BooleanPref();

    /** A boolean preference. */
    public static class BooleanPref {
        public boolean value;

        public void a(boolean value) {
            this.value = value;
        }
    }
}
