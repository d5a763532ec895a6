package posting;

import android.util.Log;

/**
 * Posted report of a non-zero status to a holder. Kind 11: a font request that failed; the holder
 * keeps the typeface it has.
 */
public final class StatusRunnable implements Runnable {
    public final Object target;
    public final int status;
    public final int kind;

    public StatusRunnable(Object target, int status, int kind) {
        this.target = target;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 11) {
            Log.w("FontRequest", "font request failed with status " + status);
        }
    }
}
