/*
 * Wraps a PermissionCallback so that each permission result reaches it only while the given
 * activity is still active according to PermissionHelper.isActivityActive.
 */
package app.common;

import android.app.Activity;

import java.util.List;

import app.permission.PermissionListener;

public final class GuardedPermissionCallback extends PermissionListener {
    public final Activity activity;
    public final PermissionCallback callback;

    public GuardedPermissionCallback(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean onDismissAsk(int requestCode, List deniedPermissions) {
        if (!PermissionHelper.isActivityActive(activity)) {
            return true;
        }
        // The wrapped callback's return value is ignored; this method returns true whether or not
        // the callback runs.
        callback.onDismissAsk(requestCode, deniedPermissions);
        return true;
    }

    @Override
    public void onPermissionsAccess(int requestCode) {
        // The base listener runs before the activity check, so it still runs when the activity is
        // gone.
        super.onPermissionsAccess(requestCode);
        if (!PermissionHelper.isActivityActive(activity)) {
            return;
        }
        callback.onPermissionsAccess(requestCode);
    }

    @Override
    public void onPermissionsDismiss(int requestCode, List grantedPermissions) {
        super.onPermissionsDismiss(requestCode, grantedPermissions);
        if (!PermissionHelper.isActivityActive(activity)) {
            return;
        }
        callback.onPermissionsDismiss(requestCode, grantedPermissions);
    }
}
