// Stand-in for a Google Play services base internal class (not served here; scrambled name): only the
// members the app calls. No Google API client ever connects.
package u6;

/** An API client. */
public class c_2 {
    /** Disconnects with a reason; it is never connected. */
    public void b(String reason) {
    }

    /** Hands the account accessor and scopes to the client; it is never connected. */
    public void h(w6.i accessor, java.util.Set scopes) {
    }
}
