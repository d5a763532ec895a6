// Stand-in for a measurement SDK internal long preference (not served here; scrambled name in the app's package):
// only the members the app calls; kept in memory.
package app.analytics;

public class d1_2 {
    private long value;

    public long a() {
        return value;
    }

    public void b(long value) {
        this.value = value;
    }
}
