/*
 * Tracks one dialog shown for an activity, together with a callback, and releases them at most
 * once. The activity is held weakly and counts as gone once it is finishing or destroyed. The
 * dismissed flag, the callback and the dialog are guarded by the holder's own monitor. A released
 * dialog is handed to dismissDialog, which runs its task on the main looper.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import app.audio.clip.TaskRunnable;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityDialogHolder {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared across threads. dismiss removes the holder from this list, so a released holder does
     * not stay in it.
     */
    public static final CopyOnWriteArrayList<ActivityDialogHolder> pending = new CopyOnWriteArrayList<>();


    public final TaskRunnable dismissRunnable = new TaskRunnable(6, this);

    public final WeakReference<Activity> activityRef;
    public Object callback;
    public Dialog dialog;
    public boolean dismissed;

    public ActivityDialogHolder(Activity activity, Object callback) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.callback = callback;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        TaskRunnable dismissTask = new TaskRunnable(5, dialog);
        // On the main thread the task runs at once; from any other thread it is posted to
        // mainHandler, so the dialog is only touched on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissTask.run();
        } else {
            mainHandler.post(dismissTask);
        }
    }

    public final void setDialog(Dialog newDialog) {
        boolean shouldDismiss;
        synchronized (this) {
            // A dialog that arrives after release, or after the activity has finished, is not
            // stored; it is handed straight to dismissDialog instead.
            shouldDismiss = dismissed || getActivity() == null;
            if (!shouldDismiss) {
                dialog = newDialog;
            }
        }
        // The hand-off happens outside the lock, so the dialog's task never runs while this
        // holder's monitor is held.
        if (shouldDismiss) {
            dismissDialog(newDialog);
        }
    }

    public final void dismiss() {
        Dialog dialogToDismiss;
        synchronized (this) {
            // A second call returns here without touching pending, the handler or the dialog
            // again.
            if (dismissed) {
                return;
            }
            dismissed = true;
            callback = null;
            dialogToDismiss = dialog;
            dialog = null;
            activityRef.clear();
        }
        // These steps run after the lock is released. The dialog reference was taken and cleared
        // inside the lock, so only one caller can get it.
        pending.remove(this);
        mainHandler.removeCallbacks(dismissRunnable);
        dismissDialog(dialogToDismiss);
    }

    public final Activity getActivity() {
        synchronized (this) {
            if (dismissed) {
                return null;
            }
            Activity activity = activityRef.get();
            return isActivityAlive(activity) ? activity : null;
        }
    }
}
