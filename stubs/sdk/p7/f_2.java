// Stand-in for a Google Play services tasks internal class (not served here; scrambled name): only the
// members the app calls.
package p7;

/** Wraps a failure thrown while getting a task's result. */
public class f_2 extends RuntimeException {
    public f_2(Throwable cause) {
        super(cause);
    }
}
