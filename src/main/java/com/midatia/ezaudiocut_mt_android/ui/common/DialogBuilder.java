package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

import listeners.OnBPMSliderListener;
import listeners.OnSimulatorChangeListener;

/**
 * Listener whose kind picks its role; owner is the view it works for.
 * Kind 1: the drag listener of a metronome BPM view's slider: a drag of n pixels up raises the
 * tempo by n BPM (setBPM clamps it), down lowers it.
 * Kind 2: the mic simulator view's listener; owner is the RMMonitorView through whose context
 * RMMicSimilatorView.notifyStatusChanged broadcasts.
 * Kind 3: the "stop" button of the recorder's leave-while-recording warning; owner is the
 * ServerRecorderActivity, whose recording it ends and saves.
 */
public final class DialogBuilder implements OnBPMSliderListener, OnSimulatorChangeListener, DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public DialogBuilder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onMove(int distance) {
        if (kind == 1) {
            RMMetronomeBPMView view = (RMMetronomeBPMView) owner;
            view.setBPM(view.bpm + distance);
            view.updateBpmText();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 3) {
            ServerRecorderActivity.finishRecording((ServerRecorderActivity) owner);
        }
    }
}
