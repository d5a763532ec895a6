/*
 * Holds a recording job's progress and finish state under one lock and forwards each change to a
 * RecordRecovery listener on the main thread. Workers call reportProgress while running and finish
 * at the end. Both methods copy the listener inside the lock and post to the main-looper handler
 * outside it, so the listener is never reached while the lock is held.
 */
package com.midatia.core.RMRecordInfo;

import android.os.Handler;
import android.os.Looper;

import com.midatia.core.RecordJob;

import recovery.RecordRecovery;

import app.project.OpenedProject;

import app.common.ActivityRunnable;

public final class RecordController {
    public final OpenedProject engine;
    public final Handler handler;
    public final Object lock = new Object();
    public RecordRecovery listener;
    public boolean running;
    public int progress;
    public float progressFraction;
    public com.google.android.gms.internal.consent_sdk.a_2 callback;
    public volatile boolean cancelled;
    public volatile RecordJob currentTask;
    /** The reader of the recovered file while recovery reads it (app.common.TaskRunnable 3). */
    public volatile com.midatia.core.AudioConverter fileReader;

    public RecordController(OpenedProject engine) {
        this.engine = engine;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void finish(com.google.android.gms.internal.consent_sdk.a_2 callback) {
        // Cleared before the lock is taken; currentTask is volatile, so it needs no lock.
        currentTask = null;
        RecordRecovery l;
        synchronized (lock) {
            running = false;
            progress = 0;
            progressFraction = 0.0f;
            this.callback = callback;
            l = listener;
        }
        if (l != null)
            handler.post(new ActivityRunnable(3, this, l, callback));
    }

    public final void reportProgress(int progress, float progressFraction) {
        RecordRecovery l;
        synchronized (lock) {
            this.progress = progress;
            this.progressFraction = progressFraction;
            l = listener;
        }
        // With a null listener the update is kept in the fields but not posted.
        if (l != null)
            handler.post(new ProgressUpdateTask(this, l, progress, progressFraction));
    }
}
