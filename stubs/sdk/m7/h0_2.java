// Stand-in for a measurement SDK internal flag (not served here; scrambled name): only the flags the app reads.
package m7;

public class h0_2 {
    /** How long a stored navigation record stays fresh, in milliseconds. */
    public static final h0_2 i0 = new h0_2(86400000L);

    /** Flags of the upload steps, each at its default. */
    public static final g0_2 D = new g0_2(0L), E = new g0_2(0L), S0 = new g0_2(Boolean.FALSE), u0 = new g0_2(0L);

    public final long defaultValue;

    public h0_2(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Flags of the service reconnect, each at its default. */
    public static final h0_2 o1 = new h0_2(0L), Y = new h0_2(0L);

    /** The flag's value; the stand-in always gives the default. */
    public Object a(Object settings) {
        return defaultValue;
    }
}
