// Stand-in for a measurement SDK internal trigger task (not served here; scrambled name in the app's package):
// only the members the app calls. Nothing is measured or uploaded.
package app.analytics;

public class h2_2 implements Runnable {
    public h2_2(p2_2 registrar, int kind) {
    }

    @Override
    public void run() {
    }
}
