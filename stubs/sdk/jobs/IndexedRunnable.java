// Stand-in for a measurement SDK internal service task (not served here; invented name): only the constructor the
// app calls. The measurement service never runs here, so the task does nothing.
package jobs;

public class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object first, second, third;

    public IndexedRunnable(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
    }
}
