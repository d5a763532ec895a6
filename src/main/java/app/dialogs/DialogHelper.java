package app.dialogs;

import android.app.Activity;

/**
 * Runs a clip list action (open, create, rapid edit) for an activity on its UI thread; nothing runs
 * once the activity is finishing or destroyed.
 */
public final class DialogHelper {

    public static void runWith(Activity activity, Runnable action) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(action);
    }

    public static void show(Activity activity, Runnable action) {
        runWith(activity, action);
    }
}
