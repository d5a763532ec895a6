package contexts;

import android.content.Context;

/**
 * Holds a context and the lock that guards work done for it.
 */
public class ContextHolder {
    public final Object lock = new Object();
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
