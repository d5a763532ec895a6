// Stand-in for a Google Play services base internal class (not served here; scrambled name): only the
// members the app calls. No Google API client ever connects.
package v6;

/** The manager's entry for one API client. */
public class k_2 {
    public u6.c_2 x;

    /** Resumes the client's queued calls; there are none. */
    public void e() {
    }
}
