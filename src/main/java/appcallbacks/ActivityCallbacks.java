/*
 * Lifecycle callbacks that record the activity reaching the foreground, on each start and resume,
 * as a weak reference in the application-wide ActivityTracker. Other lifecycle events leave the
 * tracker alone, so a paused, stopped or destroyed activity stays recorded until another one
 * starts.
 */
package appcallbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ActivityTracker;

import java.lang.ref.WeakReference;

/**
 * Registered by EZAudioCutMTAPP.onCreate (kind 0): keeps the application's ActivityTracker
 * pointing at the activity that was started or resumed last.
 */
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public final int kind;

    public ActivityCallbacks(int kind) {
        this.kind = kind;
    }

    /**
     * Reads the tracker from the static application instance on every call, and records nothing
     * while it is null. The weak reference lets a finished activity be garbage-collected.
     */
    private static void track(Activity activity) {
        ActivityTracker tracker = EZAudioCutMTAPP.instance.activityTracker;
        if (tracker != null) {
            tracker.activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        track(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume records the activity again after its start, which also covers returning from a
        // pause that had no stop.
        track(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
