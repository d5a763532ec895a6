package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows message as a toast when run, so a toast can be posted to the main thread; kind names the
 * caller (15: the single-track editor's showToast), longDuration picks Toast.LENGTH_LONG.
 */
public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;
    public final int kind;
    public final boolean longDuration;

    public ToastRunnable(Context context, String message, int kind, boolean longDuration) {
        this.context = context;
        this.message = message;
        this.kind = kind;
        this.longDuration = longDuration;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
