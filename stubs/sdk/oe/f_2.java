// Stand-in for an internal class of a popup library (not served here; scrambled name): only the
// member the app reads.
package oe;

public class f_2 {
    public i x;
}
