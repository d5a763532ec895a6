package support;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import app.permission.PermissionListener;

/**
 * One runtime permission request: filled in by the caller, then execute() registers the listener
 * with PermissionManager under requestCode and asks the system for the permissions.
 */
public final class PermissionRequest {
    public int requestCode;
    public PermissionListener callback;
    public Activity activity;
    public String[] permissions;

    public void execute() {
        PermissionManager.getInstance().register(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
