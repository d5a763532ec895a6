// Stand-in for a measurement SDK internal service client task (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class a3_2 implements Runnable {
    public a3_2(i3_2 client, int kind) {
    }

    @Override
    public void run() {
    }
}
