// Stand-in for a measurement SDK internal class (not served here; scrambled name): only the
// members the app calls. No Google API client ever connects.
package a6;

/** A queued service request; the stand-in has no service to send it to. */
public class v_2 implements Runnable {
    public v_2(Object client, Object metadata, Object receiver, int kind, boolean flag) {
    }

    @Override
    public void run() {
    }
}
