package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.bravinix.handlers.RecordInfoTask;
import app.recording.LevelMeterListener;

/**
 * The recorder's level-meter loop (the app's own class, under the package name its callers use).
 * While x is set, the tick B (RecordInfoTask kind 0) runs on the main thread every w ms: it takes
 * the oldest level pair queued in z and hands it to the listener A, or 0, 0 when none is queued.
 * y is the main-thread handler the tick is posted to.
 */
public final class aw1 {
    /** Tick period in ms: about 30 meter updates a second. */
    public final long w = 33L;
    public volatile boolean x;
    public final Object y = new Handler(Looper.getMainLooper());
    public final Object z = new ConcurrentLinkedQueue();
    public final Object A;
    public final Object B;

    public aw1(LevelMeterListener listener) {
        this.A = listener;
        this.B = new RecordInfoTask(0, this);
    }
}
