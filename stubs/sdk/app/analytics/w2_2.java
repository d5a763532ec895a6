// Stand-in for a measurement SDK internal class (not served here; scrambled name): only the members the app
// calls. Nothing is measured or uploaded.
package app.analytics;

/** A screen: name, class name and id. */
public class w2_2 {
    public String a;
    public String b;
    public long c;
}
