// Stand-in for an internal class of a library that is not served here (scrambled name): only the
// member the app calls; it does nothing.
package p7;

public class b_2 {
    public void q() {
    }
}
