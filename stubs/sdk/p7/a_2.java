// Stand-in for a Google Play services tasks internal class (not served here; scrambled name): only the
// members the app calls.
package p7;

/** A continuation from one task to the next. */
public interface a_2 {
    Object o(j_2 task) throws Exception;
}
