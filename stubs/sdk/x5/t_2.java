// Stand-in for a scrambled Google Mobile Ads SDK wrapper of a show callback (not served here):
// only the constructor the app calls.
package x5;

public final class t_2 {
    public final Object callback;

    public t_2(Object callback) {
        this.callback = callback;
    }
}
