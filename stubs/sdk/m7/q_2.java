// Stand-in for a measurement SDK internal trigger config (not served here; scrambled name):
// only the members the app calls. Nothing is measured or uploaded.
package m7;

public class q_2 {
    public void a() {
    }
}
