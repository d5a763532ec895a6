/*
 * Clears RecycleOperationManager.busy, then notifies every listener with flag as the success
 * value.
 */
package app.recyclebin;

public final class RecycleOperationEndRunnable implements Runnable {

    public final boolean flag;

    public RecycleOperationEndRunnable(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void run() {
        RecycleOperationManager.busy = false;
        RecycleOperationManager.notifyListeners(flag);
    }
}
