/*
 * Only kind 0 acts, and only in onProgressChanged for user-driven changes. The tracking callbacks
 * do nothing for any kind.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * Shared seek-bar change handling. kind 0 snaps a user drag that ends up near two thirds of the
 * range onto that point.
 */
public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    public final int kind;

    public SeekBarChangeHandler(ViewGroup bind, int kind) {
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: handleProgressChanged(seekBar, progress, fromUser); break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: handleStartTracking(seekBar); break;
            default: {
                int state = VerticalSeekBarEx.trackingState;
                break;
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: handleStopTracking(seekBar); break;
            default: {
                int state = VerticalSeekBarEx.trackingState;
                break;
            }
        }
    }

    private void handleProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            float originalRatio = 0.6666667f;
            // Progress is shifted by 15, divided by 1000 and clamped to [0, 1]; user positions 652
            // to 711 fall within 0.03 of two thirds and snap to 682. For example, 690 gives 0.675.
            float currentRatio = Math.max(0.0f, Math.min((progress - 15) / 1000.0f, 1.0f));
            if (Math.abs(currentRatio - originalRatio) < 0.03) {
                // SeekBar reports a programmatic setProgress with fromUser false, so the snap does
                // not run again.
                seekBar.setProgress(682);
            }
            int state = RMStatusSeekBar.seekState;
        }
    }

    private void handleStartTracking(SeekBar seekBar) {
    }

    private void handleStopTracking(SeekBar seekBar) {
    }

}
