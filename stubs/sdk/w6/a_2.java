// Stand-in for a Google Play services base internal class (not served here; scrambled name): only the
// members the app calls. No Google API client ever connects.
package w6;

/** The account accessor's stub. */
public abstract class a_2 {
    public static final int x = 0;
}
