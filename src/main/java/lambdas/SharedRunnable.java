package lambdas;

import android.graphics.Typeface;

import app.ralletia.TaggedHolder;

/**
 * Posted task whose kind tells its role. Kind 14 hands a loaded typeface to the holder that asked
 * for it.
 */
public final class SharedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;
    public final boolean flag;

    public SharedRunnable(int kind, Object target, Object value, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (kind == 14) {
            ((TaggedHolder) target).apply((Typeface) value);
        }
    }
}
