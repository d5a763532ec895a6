/*
 * Runnable whose kind picks one action on an activity: kinds 0 and 1 both dismiss the
 * NoticeHudManager HUD, any other kind recreates the activity.
 */
package app.common;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class HudDismissTask implements Runnable {

    public final Activity activity;
    public final int kind;

    public HudDismissTask(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                NoticeHudManager.dismiss(activity);
                break;
            }
            case 0: {
                NoticeHudManager.dismiss(activity);
                break;
            }
            // Reached by any kind other than 0 and 1; an activity already finishing is left alone
            // rather than relaunched.
            default: {
                Activity activity = this.activity;
                // ActivityCompat.recreate relaunches through the activity thread where the
                // platform needs it and falls back to recreate().
                if (!activity.isFinishing()) {
                    ActivityCompat.recreate(activity);
                }
                break;
            }
        }
    }

}
