// Stand-in for a measurement SDK internal consent helper (not served here; scrambled name in the app's package):
// only the member the app calls.
package app.analytics;

public final class a2_2 {
    /** The consent state a one-character code stands for; consent is not required, so every code is UNINITIALIZED. */
    public static x1_2 c(char code) {
        return x1_2.UNINITIALIZED;
    }
}
