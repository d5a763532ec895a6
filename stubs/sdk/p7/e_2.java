// Stand-in for a Google Play services tasks internal class (not served here; scrambled name): only the
// members the app calls.
package p7;

/** Receives a task's result. */
public interface e_2 {
    void f(Object result);
}
