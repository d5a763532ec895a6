/*
 * Tracks one permission notice dialog for an activity and decides whether a later permission
 * result still belongs to it. A tool counts as current only while dialogMap maps its activity to
 * this exact instance, it has not been released, and the activity is active. Both release and
 * isValid untrack the tool, close its notice and clear the reference, so each tool serves a single
 * result.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;

import com.midatia.ezaudiocut_mt_android.ui.common.AlertDialog2;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so a pending permission prompt does not keep it alive. Its
 * registration in PermissionHelper.dialogMap marks it as the active tool for that activity.
 */
public final class PermissionTool {
    public final WeakReference<Activity> activityRef;
    public AlertDialog2 notice;
    public boolean dismissed;

    public PermissionTool(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }


    /**
     * 释放申请权限提示框
     */
    public void release() {
        final Activity activity = activityRef.get();
        // Set before untracking so isTracked reports false from here on, even while the activity
        // is still reachable.
        dismissed = true;
        untrack(activity);
        dismissNotice();
        activityRef.clear();
    }

    public void dismissNotice() {
        final Dialog dialog = notice;
        // The field is cleared before dismissing, so a second call finds nothing to close.
        notice = null;
        if (dialog == null) return;
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (RuntimeException exception) {
            android.util.Log.w("RMPermissionTool", "Ignore permission notice dismissal after window detached", exception);
        }
    }

    /**
     * 检查提示是否仍有效, 并释放当前提示框
     */
    public boolean isValid() {
        final Activity activity = activityRef.get();
        // The verdict is taken before cleanup: a first call can return true, but any later call
        // returns false because the reference is cleared and the map entry removed.
        final boolean valid = isTracked(activity) && PermissionHelper.isActivityActive(activity);
        untrack(activity);
        dismissNotice();
        activityRef.clear();
        return valid;
    }

    public boolean isTracked(Activity activity) {
        if (dismissed || activity == null) return false;
        synchronized (PermissionHelper.LOCK) {
            // This is an identity check, so a newer tool registered for the same activity makes
            // this one stale.
            return PermissionHelper.dialogMap.get(activity) == this;
        }
    }

    public void untrack(Activity activity) {
        if (activity == null) return;
        synchronized (PermissionHelper.LOCK) {
            // Only this tool's own entry is removed, which leaves a newer tool's registration in
            // place.
            if (PermissionHelper.dialogMap.get(activity) == this) PermissionHelper.dialogMap.remove(activity);
        }
    }


    /**
     * 显示权限提示框, Activity 不可用时释放
     */
    public boolean showNotice(AlertDialog2 notice) {
        final Activity activity = activityRef.get();
        if (!isTracked(activity) || !PermissionHelper.isActivityActive(activity))
        {
            release();
            return false;
        }

        // The notice is stored before show, so a failed show still lets release try to dismiss it.
        this.notice = notice;
        try {
            notice.show();
        } catch (RuntimeException exception) {
            android.util.Log.w("RMPermissionTool", "Skip permission notice after Activity window detached", exception);
            release();
            return false;
        }
        return true;
    }
}
