package app.common;

import android.app.Activity;

import java.util.List;

import permission.PermissionListener;

/**
 * Wraps a PermissionCallback and forwards only while the activity is usable; results for a dead
 * activity are consumed.
 */
public final class GuardedPermissionCallback extends PermissionListener {
    public final Activity activity;
    public final PermissionCallback callback;

    public GuardedPermissionCallback(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean onRequestResult(int requestCode, List<String> deniedPermissions) {
        // Returns true on both paths, so the result always counts as handled here.
        if (!PermissionRegistry.isActivityUsable(activity)) {
            return true;
        }
        callback.onRequestResult(requestCode, deniedPermissions);
        return true;
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // The base class is told first, then forwarding stops if the activity is no longer usable.
        super.onPermissionDenied(requestCode);
        if (!PermissionRegistry.isActivityUsable(activity)) {
            return;
        }
        callback.onPermissionDenied(requestCode);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
        super.onPermissionGranted(requestCode, grantedPermissions);
        if (!PermissionRegistry.isActivityUsable(activity)) {
            return;
        }
        callback.onPermissionGranted(requestCode, grantedPermissions);
    }
}
