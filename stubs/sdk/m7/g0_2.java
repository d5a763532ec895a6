// Stand-in for a measurement SDK internal flag (not served here; scrambled name):
// only the members the app calls. Nothing is measured or uploaded.
package m7;

/** A flag; the stand-in always answers its default value. */
public class g0_2 {
    public final Object defaultValue;

    public g0_2(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object a(Object override) {
        return defaultValue;
    }
}
