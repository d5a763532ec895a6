// Stand-in for a measurement SDK internal worker-thread scheduler (not served here; scrambled name in the app's
// package): only the member the app calls.
package app.analytics;

public class m1_2 {
    /** Checks that the caller runs on the worker thread; the stand-in has no worker thread. */
    public void p() {
    }

    /** Queues a task for the worker thread; the stand-in has none, so nothing runs. */
    public void A(Runnable task) {
    }
}
