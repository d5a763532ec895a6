// Stand-in for an internal class of a library that is not served here (scrambled name): only the
// member the app reads.
package l1;

public class h_2 {
    public Object x;
}
