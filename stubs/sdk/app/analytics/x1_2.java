// Stand-in for a measurement SDK internal consent state (not served here; scrambled name in the app's package):
// only the value the app names.
package app.analytics;

public enum x1_2 {
    UNINITIALIZED, POLICY, DENIED, GRANTED
}
