/*
 * Routes permission results through one of three behaviors chosen by kind, and the meaning of
 * guard, next and delegate depends on that kind. Kinds 0 and 1 take guard as a PermissionTool that
 * must pass isValid, read next as a Boolean, record the outcome in settings and then forward to a
 * PermissionListener delegate. Any other kind takes guard as an Activity and next as another
 * PermissionCallback; on a denial it may first show a dialog pointing the user to the app's
 * permission settings, then pass the result down the chain.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import app.permission.ClickListener;
import app.permission.PermissionListener;
import prefs.PrefsUtil;

public final class PermissionCallback extends PermissionListener {
    public final int kind;
    public final Object guard, next, delegate;

    public PermissionCallback(int kind, Object guard, Object next, Object delegate) {
        super();
        this.kind = kind;
        this.guard = guard;
        this.next = next;
        this.delegate = delegate;
    }

    @Override
    public boolean onDismissAsk(int requestCode, List deniedPermissions) {
        switch (kind) {
            case 0:
                final app.common.PermissionTool permissionTool = (app.common.PermissionTool) guard;
                // isValid also untracks the tool and closes its notice, so it must run only once
                // per result; a stale tool swallows the result and reports true.
                if (!permissionTool.isValid()) return true;
                // When next is false, a denial stores false under HaveRequestNoticePermission,
                // while the grant and dismiss callbacks below store true.
                if (!(Boolean) next) PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "HaveRequestNoticePermission", false);
                return ((PermissionListener) delegate).onDismissAsk(requestCode, deniedPermissions);
            case 1:
                final app.common.PermissionTool permissionTool2 = (app.common.PermissionTool) guard;
                if (!permissionTool2.isValid()) return true;
                // Same flow as kind 0, except the flag is written through
                // SettingsHolder.setPermissionRequested.
                if (!(Boolean) next) SettingsHolder.instance.setPermissionRequested(false);
                return ((PermissionListener) delegate).onDismissAsk(requestCode, deniedPermissions);
            default:
                final Activity activity = (Activity) guard;
                if (!PermissionHelper.isActivityActive(activity))
                {
                    return true;
                }

                final String notice = activity.getString(R.string.permission_mic_notice);
                // The manual-grant dialog appears only when the system offers no rationale for the
                // microphone permission and that permission is still not granted.
                if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // show manual dialog
                    final boolean isZh = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage().equals(Locale.CHINESE.getLanguage());
                    // The text language follows the first system locale rather than the app's own,
                    // and the two branches hand ClickListener different modes, 0 and 1.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    if (isZh) {
                        builder.setTitle("需要给该应用授权");
                        builder.setMessage(notice + "\n\n请到 “应用信息 -> 权限” 中授予！");
                        builder.setPositiveButton("去手动授权", new ClickListener(activity, 0));
                        builder.setNegativeButton("取消", null);
                    } else {
                        builder.setTitle("The APP needs to be authorized");
                        builder.setMessage(notice + "\n\nGo to \"APP info -> permissions\" to grant!");
                        builder.setPositiveButton("Understand", new ClickListener(activity, 1));
                        builder.setNegativeButton("Cancel", null);
                    }
                    builder.show();
                }

                ((PermissionCallback) next).onDismissAsk(requestCode, deniedPermissions);
                // The chained callback's return value is not used; this kind always reports true.
                return true;
        }
    }

    @Override
    public void onPermissionsAccess(int requestCode) {
        switch (kind) {
            case 0:
                final app.common.PermissionTool permissionTool = (app.common.PermissionTool) guard;
                if (!permissionTool.isValid()) return;
                // A grant records true, the opposite of what onDismissAsk stores.
                if (!(Boolean) next) PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "HaveRequestNoticePermission", true);
                ((PermissionListener) delegate).onPermissionsAccess(requestCode);
                break;
            case 1:
                final app.common.PermissionTool permissionTool2 = (app.common.PermissionTool) guard;
                if (!permissionTool2.isValid()) return;
                if (!(Boolean) next) SettingsHolder.instance.setPermissionRequested(true);
                ((PermissionListener) delegate).onPermissionsAccess(requestCode);
                break;
            default:
                // The base listener runs before the activity check, so it still runs when the
                // activity is gone.
                super.onPermissionsAccess(requestCode);
                if (!PermissionHelper.isActivityActive((Activity) guard)) return;
                ((PermissionCallback) next).onPermissionsAccess(requestCode);
                break;
        }
    }

    @Override
    public void onPermissionsDismiss(int requestCode, List grantedPermissions) {
        switch (kind) {
            case 0:
                final app.common.PermissionTool permissionTool = (app.common.PermissionTool) guard;
                if (!permissionTool.isValid()) return;
                // This path also stores true, as onPermissionsAccess does; only onDismissAsk
                // stores false.
                if (!(Boolean) next) PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "HaveRequestNoticePermission", true);
                ((PermissionListener) delegate).onPermissionsDismiss(requestCode, grantedPermissions);
                break;
            case 1:
                final app.common.PermissionTool permissionTool2 = (app.common.PermissionTool) guard;
                if (!permissionTool2.isValid()) return;
                if (!(Boolean) next) SettingsHolder.instance.setPermissionRequested(true);
                ((PermissionListener) delegate).onPermissionsDismiss(requestCode, grantedPermissions);
                break;
            default:
                // As in onPermissionsAccess, the base listener runs even when the activity is no
                // longer active.
                super.onPermissionsDismiss(requestCode, grantedPermissions);
                if (!PermissionHelper.isActivityActive((Activity) guard)) return;
                ((PermissionCallback) next).onPermissionsDismiss(requestCode, grantedPermissions);
                break;
        }
    }
}
