package clip;

import android.app.Activity;
import android.content.Intent;

import com.midatia.ezaudiocut_mt_android.ui.iap.IAPActivity;

/**
 * Step after the free-version notices (app.permission.ClickListener modes 2 and 3: "show VIP
 * functions", "upgrade") close their dialog: opens the purchase screen.
 */
public final class ClipInsertHelper {
    private ClipInsertHelper() {
    }

    /** Does nothing when the activity is gone. */
    public static void afterDialogDismissed(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.startActivity(new Intent(activity, IAPActivity.class));
    }
}
