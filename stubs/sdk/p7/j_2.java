// Stand-in for a Google Play services tasks internal class (not served here; scrambled name): only the
// members the app calls.
package p7;

/** A task: cancelled, failed or completed with a result. */
public class j_2 {
    /** Whether the task was cancelled. */
    public boolean d;
    public Object result;
    public Exception exception;

    /** The result. */
    public Object d() {
        return result;
    }

    /** Cancels the task. */
    public void i() {
        d = true;
    }

    /** Fails the task. */
    public void g(Exception e) {
        exception = e;
    }

    /** Completes the task with value. */
    public void h(Object value) {
        result = value;
    }
}
