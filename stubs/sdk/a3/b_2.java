// Stand-in for a Google SDK internal precondition helper (not served here; scrambled name): only the member the app calls.
package a3;

public final class b_2 {
    public static void q(String message) {
        throw new IllegalStateException(message);
    }
}
