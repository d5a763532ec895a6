// Stand-in for the Play services sign-in options default (not served here): only the members the app calls.
package n7;

public final class a_2 {
    /** The default options. */
    public static final a_2 b = new a_2();
}
