/*
 * Tracks one share session for one Activity, holding the Activity only through a weak reference.
 * ShareTools registers the session in its shared sessions map, keyed by Activity and guarded by
 * ShareTools.lock. getActivity returns the Activity only while the session is unfinished, is still
 * the registered entry for it, and the Activity passes ShareTools.isActivityUsable. cleanup and
 * finish both unregister the session, dismiss its sheet and progress dialog, and drop the
 * reference. finish also marks the session finished for good.
 */
package app.common;

import android.app.Activity;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.common.ConfirmDialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.lang.ref.WeakReference;

import widget.TaskHandle;

public final class ActionTrigger {
    /**
     * Only finish sets this, and nothing resets it, so a finished session returns null from
     * getActivity from then on.
     */
    public boolean finished;
    public final WeakReference<Activity> activityRef;
    public TaskHandle sheet;
    public ProgressDialog2 progressDialog;

    public ActionTrigger(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public Activity getActivity() {
        boolean sessionActive;
        Activity current = this.activityRef.get();
        if (this.finished || current == null) {
            sessionActive = false;
        } else {
            // A newer session put into the map for the same Activity makes this comparison fail,
            // so a replaced session gets null.
            synchronized (ShareTools.lock) {
                sessionActive = ShareTools.sessions.get(current) == this;
            }
        }
        if (sessionActive && ShareTools.isActivityUsable(current)) {
            return current;
        }
        return null;
    }

    public void cleanup() {
        Activity activity = this.activityRef.get();
        unregister(activity);
        dismissSheet();
        dismissProgress();
        this.activityRef.clear();
    }

    public void finish() {
        // The Activity is read before the reference is cleared because unregister needs it as the
        // map key.
        Activity activity = this.activityRef.get();
        this.finished = true;
        unregister(activity);
        dismissSheet();
        dismissProgress();
        this.activityRef.clear();
    }

    public void dismissSheet() {
        // The field is cleared before dismissing, so a second call finds null and does nothing.
        TaskHandle currentSheet = this.sheet;
        this.sheet = null;
        if (currentSheet != null) {
            try {
                if (currentSheet.popup != null && ((ConfirmDialogBuilder) currentSheet.popup).isShowing()) {
                    ((ConfirmDialogBuilder) currentSheet.popup).dismiss();
                    return;
                }
                return;
            } catch (RuntimeException e) {
                // Dismissing can throw once the window is detached; the error is logged and the
                // session keeps tearing down.
                Log.w("RMAudioShareTools", "Ignore share sheet dismissal after window detached", e);
                return;
            }
        }
    }

    public void dismissProgress() {
        ProgressDialog2 activeProgressDialog = this.progressDialog;
        this.progressDialog = null;
        if (activeProgressDialog != null) {
            try {
                activeProgressDialog.dismiss();
            } catch (RuntimeException e) {
                Log.w("RMAudioShareTools", "Ignore share progress dismissal after window detached", e);
            }
        }
    }

    public void unregister(Activity activity) {
        if (activity != null) {
            synchronized (ShareTools.lock) {
                // The entry is removed only if it still maps to this session, so finishing an old
                // session never unregisters its replacement.
                if (ShareTools.sessions.get(activity) == this) {
                    ShareTools.sessions.remove(activity);
                }
            }
        }
    }
}
