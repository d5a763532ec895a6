/*
 * The Callable runs on whichever thread executes this Runnable, and nothing touches the UI there.
 * The success flag, the result and every callback and cleanup object are handed to a
 * SaveResultTask on the main looper, which delivers the outcome and dismisses the dialog.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Runs the blocking save call, then posts the outcome to the main thread as a
 * {@link SaveResultTask}.
 */
public final class BlockingSaveTask implements Runnable {
    public final Callable task;
    public final Activity activity;
    public final Consumer onResult;
    public final Runnable onFailure;
    public final androidx.lifecycle.Lifecycle lifecycle;
    public final DispatchingLifecycleObserver observer;
    public final ProgressDialog2 progressDialog;

    public BlockingSaveTask(Callable task, Activity activity, Consumer onResult, Runnable onFailure, androidx.lifecycle.Lifecycle lifecycle, DispatchingLifecycleObserver observer, ProgressDialog2 progressDialog) {
        this.task = task;
        this.activity = activity;
        this.onResult = onResult;
        this.onFailure = onFailure;
        this.lifecycle = lifecycle;
        this.observer = observer;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        Object obj = null;
        boolean success;
        // Any Exception from call() is logged and becomes success=false with obj left null; an
        // Error is not caught, so nothing is posted in that case.
        try {
            obj = this.task.call();
            success = true;
        } catch (Exception e) {
            Log.e("BlockingSaveTask", "Save failed", e);
            success = false;
        }
        // A fresh Handler on the main looper posts the outcome on both the success and failure
        // paths, so the main-thread cleanup runs after either.
        new Handler(Looper.getMainLooper()).post(new SaveResultTask(
                this.activity, success, this.onResult, obj, this.onFailure, this.lifecycle, this.observer, this.progressDialog));
    }
}
