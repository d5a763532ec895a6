/*
 * Shows short notices as one KProgressHUD per activity and schedules a HudDismissTask 1800 ms
 * after the latest update. Both entry points do their work on the main thread and otherwise post a
 * task to mainHandler, so the plain WeakHashMap of records is only touched on the main thread. A
 * second show for an activity that already has a record updates the labels and restarts the timer
 * instead of stacking a new HUD.
 */
package app.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.WeakHashMap;

import com.kaopiz.kprogresshud.KProgressHUD;

public abstract class NoticeHudManager {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Activities are weak keys, so the map's key reference does not keep them reachable.
     */
    public static final WeakHashMap huds = new WeakHashMap<>();

    public static void dismiss(Activity activity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (activity == null) {
                return;
            }
            // The record leaves the map first, so even if cancelling the timer or dismissing
            // throws, a later show creates a fresh HUD.
            HudRecord rec = (HudRecord) huds.remove(activity);
            if (rec != null) {
                try {
                    if (rec.dismissTask != null) {
                        mainHandler.removeCallbacks(rec.dismissTask);
                    }
                    if (rec.builder != null && rec.builder.isShowing()) {
                        rec.builder.dismiss();
                    }
                } catch (Throwable e) {
                    Log.w(NoticeHudManager.class.getSimpleName(), "dismiss hud failed", e);
                }
            }
        } else {
            mainHandler.post(new HudDismissTask(activity, 0));
        }
    }

    public static void show(Activity activity, String message, String subtitle) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Finishing, destroyed or detached activities get no notice, and a failure while
            // checking attachment is treated the same way.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            try {
                if (!activity.getWindow().getDecorView().isAttachedToWindow()) {
                    return;
                }
            } catch (Throwable ignored) {
                return;
            }

            HudRecord now = (HudRecord) huds.get(activity);
            long nowTime = System.currentTimeMillis();
            if (now != null) {
                if (now.builder != null) {
                    try {
                        now.builder.setLabel(message);
                        // A null subtitle hides the details label instead of showing empty text.
                        now.builder.setDetailsLabel(subtitle);
                        if (now.dismissTask != null) {
                            mainHandler.removeCallbacks(now.dismissTask);
                        }
                        // Each update restarts the 1800 ms timer, so calls at 0 ms and 1000 ms
                        // keep the HUD until about 2800 ms.
                        mainHandler.postDelayed(now.dismissTask = new HudDismissTask(activity, 1), 1800L);
                        return;
                    } catch (Throwable e) {
                        Log.w(NoticeHudManager.class.getSimpleName(), "update hud failed", e);
                        // If updating fails, the old HUD is dismissed and a new one is built
                        // below.
                        dismiss(activity);
                    }
                }
            }
            try {
                ImageView imageView = new ImageView(activity);

                KProgressHUD builder = KProgressHUD.create(activity);
                builder.setCustomView(imageView);
                builder.setLabel(message);
                builder.setDetailsLabel(subtitle);
                builder.show();

                now = new HudRecord();
                now.builder = builder;
                huds.put(activity, now);
                if (now.dismissTask != null) {
                    mainHandler.removeCallbacks(now.dismissTask);
                }
                mainHandler.postDelayed(now.dismissTask = new HudDismissTask(activity, 1), 1800L);
            } catch (Throwable e) {
                Log.e(NoticeHudManager.class.getSimpleName(), "show hud failed", e);
            }
        } else {
            // Off the main thread, the request is posted to mainHandler with all of its arguments.
            mainHandler.post(new ActivityRunnable(0, activity, message, subtitle));
        }
    }
}
