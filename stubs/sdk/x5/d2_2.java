// Stand-in for a Google Mobile Ads SDK internal class (not served here; scrambled name): only the members
// the app calls. No ad ever loads.
package x5;

/** An ad request's contents. */
public class d2_2 {
}
