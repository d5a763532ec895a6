/*
 * Runs a project's auto-save steps off the UI thread (see RMRecordInfo.CheckTask): a plain save
 * (kind 1) and the save after a recording (kind 0: save, sync on the main looper, save again).
 * Every save ends in exactly one c call, which posts the result to the callback on the main
 * looper. f pauses saving and waits for the queued steps, b lets saves start again.
 */
package com.midatia.core;

import android.os.Handler;
import android.os.Looper;

import com.midatia.core.RMRecordInfo.CheckTask;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class RMAutoSaver {
    // set while paused: plain saves (kind 1) are skipped
    public final AtomicBoolean a = new AtomicBoolean(false);
    // set while paused: the record save chain (kinds 0 and 2) stops
    public final AtomicBoolean d = new AtomicBoolean(false);
    // set from the start of a save until its result is reported
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final Handler e = new Handler(Looper.getMainLooper());
    // first step of every save
    public final ExecutorService f = Executors.newSingleThreadExecutor();
    // last step of the record save chain
    public final ExecutorService g = Executors.newSingleThreadExecutor();

    /** Starts a plain save; false when it cannot start (paused, no project, executor closed). */
    public final boolean d(RMPrj project, RMRecordCacheInfo cacheInfo, ResultCallback callback) {
        return start(project, cacheInfo, callback, 1, this.a);
    }

    /** Starts the save after a recording; false when it cannot start. */
    public final boolean saveRecord(RMPrj project, RMRecordCacheInfo cacheInfo, ResultCallback callback) {
        return start(project, cacheInfo, callback, 0, this.d);
    }

    private boolean start(RMPrj project, RMRecordCacheInfo cacheInfo, ResultCallback callback, int kind, AtomicBoolean paused) {
        if (project == null || project.prjHandle == 0 || paused.get()) {
            return false;
        }
        this.running.set(true);
        try {
            this.f.execute(new CheckTask(this, project, cacheInfo, callback, kind));
            return true;
        } catch (RejectedExecutionException ex) {
            this.running.set(false);
            return false;
        }
    }

    /** Queues the last step of the record save chain; false when the executor refuses it. */
    public final boolean g(Runnable step) {
        try {
            this.g.execute(step);
            return true;
        } catch (RejectedExecutionException ex) {
            return false;
        }
    }

    /**
     * Reports the end of a save: clears running and posts the result on the main looper. A saved
     * autosave holds the recording, so the recording's recovery cache is dropped then.
     */
    public final void c(RMPrj project, RMRecordCacheInfo cacheInfo, ResultCallback callback, boolean saved) {
        if (saved && cacheInfo != null) {
            project.discardRecordCache(cacheInfo);
        }
        this.running.set(false);
        if (callback != null) {
            this.e.post(() -> callback.onResult(saved));
        }
    }

    /** Pauses saving and waits until the steps already queued have run. */
    public final void f() {
        this.a.set(true);
        this.d.set(true);
        drain(this.f);
        drain(this.g);
    }

    /** Lets saves start again after f. */
    public final void b() {
        this.a.set(false);
        this.d.set(false);
    }

    private static void drain(ExecutorService executor) {
        try {
            executor.submit(() -> { }).get();
        } catch (RejectedExecutionException ex) {
            // already shut down: nothing queued
        } catch (java.util.concurrent.ExecutionException ex) {
            // the no-op cannot fail
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
