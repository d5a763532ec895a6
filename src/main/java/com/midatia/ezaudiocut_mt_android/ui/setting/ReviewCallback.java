package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.app.Activity;
import android.util.Log;

import app.tasks.PendingTask;

import com.google.android.gms.internal.ads.m90;

/**
 * Kind 0: told when ReviewPrompt's in-app review request completes. A failed request (no Play
 * Store review service) is logged and the prompt's fallback runs; a successful one leaves the
 * review to the Play library.
 */
public final class ReviewCallback implements PendingTask.Listener {
    public final int kind;
    public final Object client;
    public final Activity activity;
    public final m90 fallback;

    public ReviewCallback(int kind, Object client, Activity activity, m90 fallback) {
        this.kind = kind;
        this.client = client;
        this.activity = activity;
        this.fallback = fallback;
    }

    @Override
    public void onComplete(PendingTask task) {
        if (task.isSuccessful()) {
            return;
        }
        Log.w("ReviewPrompt", "In-app review not available", task.getException());
        fallback.m();
    }
}
