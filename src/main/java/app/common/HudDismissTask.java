package app.common;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.internal.ads.ej0;
import com.google.android.gms.internal.ads.vo0;

import java.lang.reflect.Method;

/**
 * Kinds 0 and 1 dismiss the notice HUD. Any other kind recreates the activity unless it is
 * finishing.
 */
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
            default: {
                Activity activity = this.activity;
                if (!activity.isFinishing()) {
                    Handler mainHandler = i0.g_2.g;
                    Method declaredMethod = i0.g_2.f;
                    // From API 28 on, recreate() is used directly.
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate();
                    } else {
                        // relaunch through the activity thread when possible; any failure falls back to recreate()
                        if ((Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27 || declaredMethod != null)
                                && (i0.g_2.e != null || i0.g_2.d != null)) {
                            try {
                                Object mActivityClientRecord = i0.g_2.c.get(activity);
                                if (mActivityClientRecord != null) {
                                    Object mThreadInstance = i0.g_2.b.get(activity);
                                    if (mThreadInstance != null) {
                                        Application application = activity.getApplication();
                                        i0.f_2 lifecycleCallbacks = new i0.f_2(activity);
                                        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                        // The callbacks are registered and the record is posted
                                        // before the relaunch starts.
                                        mainHandler.post(new ej0(lifecycleCallbacks, 26, mActivityClientRecord));
                                        boolean legacyRelaunch = (Build.VERSION.SDK_INT == 26) || (Build.VERSION.SDK_INT == 27);
                                        try {
                                            if (legacyRelaunch) {
                                                // This path is reached on API 26 and 27 only when
                                                // declaredMethod is non-null.
                                                declaredMethod.invoke(mThreadInstance, mActivityClientRecord, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Posted in finally so it runs even when invoke
                                            // throws.
                                            mainHandler.post(new vo0(application, 22, lifecycleCallbacks));
                                        }
                                        // Returns so the fallback recreate() below does not run a
                                        // second time.
                                        return;
                                    }
                                }
                            } catch (Throwable th) {
                                // fall back to a plain recreate below
                            }
                        }

                        activity.recreate();
                    }
                }
                break;
            }
        }
    }

}
