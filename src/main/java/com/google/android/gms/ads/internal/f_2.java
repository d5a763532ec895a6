package com.google.android.gms.ads.internal;

import app.recording.RecordingServiceBinder;

/**
 * Posted task whose kind picks its role (the app's own class, under the package name its callers
 * use). Kind 9 hands the busy flag to the recorder binder's notifyBusy on the thread it runs on
 * (the binder posts it to the main thread).
 */
public final class f_2 implements Runnable {
    public final Object target;
    public final boolean flag;
    public final int kind;

    public f_2(Object target, boolean flag, int kind) {
        this.target = target;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 9) {
            ((RecordingServiceBinder) target).notifyBusy(flag);
        }
    }
}
