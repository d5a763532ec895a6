package com.google.android.gms.internal.ads;

import app.clip.ProcessingState;
import app.ralletia.AudioStreamSink;
import torlaren.SeparationListener;

import com.midatia.core.TrackStream.RMStreamManager;

/**
 * First stage of a vocal separation (ClipProcessDelegate.startVocalSeparation): feeds the
 * selection's PCM from the run's stream (c) to the export worker, passes its progress to the
 * separation listener (b) and hands the written file on when the export ends. a is the last
 * progress passed on.
 */
public final class zt0 implements AudioStreamSink {
    public float a;
    public SeparationListener b;
    public ProcessingState c;

    @Override
    public int readPcm(byte[] out, int maxBytes) {
        ProcessingState state = c;
        RMStreamManager manager = state == null ? null : state.streamManager;
        if (state == null || state.cancelled || manager == null || manager.isFinished()) {
            return -1;
        }
        // The stream counts 4-byte frames.
        int frames = manager.readStream(out, 0, maxBytes / 4);
        if (frames < 0 || state.cancelled) {
            return -1;
        }
        return frames * 4;
    }

    @Override
    public void setVolume(float progress) {
        // Steps of 0.001 or less are not passed on.
        if (Math.abs(progress - a) > 0.001f) {
            a = progress;
            if (b != null) {
                b.onProgress(progress);
            }
        }
    }

    @Override
    public void onOperationDone(String outputPath, String outputName, boolean completed) {
        ProcessingState state = c;
        RMStreamManager manager = state == null ? null : state.streamManager;
        if (manager != null) {
            manager.stopEngine();
        }
        boolean ok = completed && state != null && !state.cancelled && outputPath != null;
        if (b != null) {
            b.onComplete(ok, new String[] {outputPath}, new String[] {outputName});
        }
    }
}
