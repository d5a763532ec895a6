// Stand-in for a Google Play services tasks internal class (not served here; scrambled name): only the
// members the app calls.
package p7;

/** Receives a finished task. */
public interface c_2 {
    void h(j_2 task);
}
