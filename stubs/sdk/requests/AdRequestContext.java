// Stand-in for a Google Play services client connection (not served here): only the member the
// app calls.
package requests;

public interface AdRequestContext {
    Object getService();
}
