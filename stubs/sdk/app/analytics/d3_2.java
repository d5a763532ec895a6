// Stand-in for a measurement SDK internal service client task (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class d3_2 implements Runnable {
    public d3_2(i3_2 client, l4 metadata, int kind) {
    }

    @Override
    public void run() {
    }
}
