package com.midatia.core;

import java.util.TimerTask;

import app.recording.PlaybackBinder;

/**
 * Timer tick of a player; kind tells which player type target is. Kind 2: the preview player's
 * binder, whose handler turns each tick into a progress update on the main thread.
 */
public final class ProgressTimerTask extends TimerTask {
    public final int kind;
    public final Object target;

    public ProgressTimerTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                ((PlaybackBinder) this.target).handler.sendEmptyMessage(0);
                return;
            default:
                return;
        }
    }
}
