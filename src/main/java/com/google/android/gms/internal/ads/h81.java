package com.google.android.gms.internal.ads;

import android.app.Activity;

import app.clip.ProcessingJob;
import app.export.ExportDelegate;
import app.export.ReviewLauncher;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

/**
 * A main-thread step of an export (the app's own class, under the package name its caller uses);
 * kind 4, first the ExportDelegate: with a ProcessingJob as second, the job's progress (percent)
 * goes to the export's progress dialog while there is one; with a ReviewLauncher as second, the
 * review is offered on the export's activity while it is alive. flag is not used by kind 4.
 */
public final class h81 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public h81(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public void run() {
        ExportDelegate delegate = (ExportDelegate) first;
        if (second instanceof ProcessingJob) {
            ProgressDialog2 dialog = delegate.progressDialog;
            if (dialog != null) {
                dialog.setProgress(((ProcessingJob) second).progress);
            }
            return;
        }
        Activity activity = delegate.getActivity();
        if (activity != null) {
            ((ReviewLauncher) second).launchReview(activity);
        }
    }
}
