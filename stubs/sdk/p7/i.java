// Stand-in for an internal class of a library that is not served here (scrambled name): only the
// members the app reads.
package p7;

public class i {
    /** Lock guarding y. */
    public final Object z = new Object();
    public Object y;
}
