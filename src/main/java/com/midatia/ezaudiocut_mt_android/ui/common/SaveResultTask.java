/*
 * Runs on the main looper after BlockingSaveTask posts it. The success flag picks either the
 * result consumer or the failure Runnable, and all cleanup sits in a finally block.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;

import java.util.function.Consumer;

/**
 * Delivers a save outcome unless the activity is finishing or destroyed, then removes the
 * lifecycle observer and dismisses the progress dialog.
 */
public final class SaveResultTask implements Runnable {
    public final Activity activity;
    public final boolean success;
    public final Consumer onResult;
    public final Object result;
    public final Runnable onFailure;
    public final androidx.lifecycle.Lifecycle lifecycle;
    public final DispatchingLifecycleObserver observer;
    public final ProgressDialog2 progressDialog;

    public SaveResultTask(Activity activity, boolean success, Consumer onResult, Object result, Runnable onFailure, androidx.lifecycle.Lifecycle lifecycle, DispatchingLifecycleObserver observer, ProgressDialog2 progressDialog) {
        this.activity = activity;
        this.success = success;
        this.onResult = onResult;
        this.result = result;
        this.onFailure = onFailure;
        this.lifecycle = lifecycle;
        this.observer = observer;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        try {
            // When the activity is finishing or destroyed the outcome is dropped, but the cleanup
            // below still runs.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (this.success) {
                    // The result can be null when the Callable returned null.
                    this.onResult.accept(this.result);
                } else {
                    this.onFailure.run();
                }
            }
        } finally {
            // Because this runs in finally, the observer is removed and the dialog dismissed even
            // if a callback throws, and that exception then propagates. A null lifecycle skips the
            // removal, but progressDialog must not be null.
            androidx.lifecycle.Lifecycle lifecycle = this.lifecycle;
            if (lifecycle != null) {
                lifecycle.removeObserver(this.observer);
            }
            this.progressDialog.dismiss();
        }
    }
}
