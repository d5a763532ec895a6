/*
 * Maps the action number fixed at construction to one of three activity callbacks once permission
 * access is granted; the code passed to onPermissionsAccess is not used.
 */
package app.bravinix.handlers;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

import app.permission.PermissionListener;

public final class BraviNixAction extends PermissionListener {

    public final int action;
    public final BraviNixActivity activity;


    public BraviNixAction(BraviNixActivity activityArg, int actionArg) {
        action = actionArg;
        activity = activityArg;
    }

    @Override
    public void onPermissionsAccess(int code) {

        switch (action) {
            case 0: {
                activity.onFirstPermissionGranted();

                break;
            }
            case 1: {
                activity.onSecondPermissionGranted();

                break;
            }
            // Every action other than 0 or 1 reaches this callback, not only 2.
            default: {
                activity.onThirdPermissionGranted();

                break;
            }
        }
    }

}
