package com.google.android.gms.internal.consent_sdk;

import android.os.Bundle;
import android.os.Message;

import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

import listeners.OnBPMChangeListener;
import monitor.BpmChangeListener;

/**
 * Listener holder whose kind picks its role (the app's own class, under the package name its
 * callers use); E is the object it works for.
 * Kind 3: the tap-tempo listener of a metronome BPM view (E is the RMMetronomeBPMView;
 * TapSpeedTestView reads E and sets the tapped tempo on it).
 * Kind 4: the tempo listener of a metronome BPM view pushed by a monitor view (E is the
 * RMMonitorView whose speed cell RMMetronomeBPMView.setBPM updates).
 * Kind 5: the recorder screen's periodic updater (E is the ServerRecorderActivity): about 30 times
 * a second it sends the recorded length in samples ("lPos", message 0, shown as time by
 * MessageRouter kind 12) and redraws the waveform, until the screen finishes.
 */
public final class j_2 implements BpmChangeListener, OnBPMChangeListener, Runnable {
    public final int kind;
    public final Object E;

    public j_2(int kind, Object E) {
        this.kind = kind;
        this.E = E;
    }

    @Override
    public void run() {
        if (kind != 5) {
            return;
        }
        ServerRecorderActivity activity = (ServerRecorderActivity) E;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (activity.recorder != null) {
            Message msg = Message.obtain();
            msg.what = 0;
            Bundle data = new Bundle();
            data.putLong("lPos", activity.recorder.elapsedSamples);
            msg.setData(data);
            activity.handler.sendMessage(msg);
            activity.waveFormView.invalidate();
        }
        activity.handler.postDelayed(this, 33L);
    }
}
