package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity in front (weakly), for the app-open ad on resume; set by
 * appcallbacks.ActivityCallbacks.
 */
public class ActivityTracker {
    public WeakReference<Activity> activityRef;
}
