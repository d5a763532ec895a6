/*
 * Base permission callbacks whose default bodies only build a message containing the request code
 * and pass it to TextUtils.isEmpty, discarding the result. onDismissAsk also returns false, and a
 * null list throws a NullPointerException.
 */
package app.permission;

import android.text.TextUtils;

import java.util.List;

public abstract class PermissionListener {
    public void onPermissionsAccess(int requestCode) {
        TextUtils.isEmpty("onPermissionsAccess：code =" + requestCode);
    }

    public boolean onDismissAsk(int requestCode, List permission) {
        TextUtils.isEmpty("onDismissAsk：code =" + requestCode + " " + permission.toString());
        return false;
    }

    public void onPermissionsDismiss(int requestCode, List permissions) {
        TextUtils.isEmpty("onPermissionsDismiss：code =" + requestCode + " " + permissions.toString());
    }


}
