/*
 * Seek bar listener for ProgressDialog2's two sliders, chosen by kind: kind 0 turns the
 * remove-mute slider position into a ratio, and any other kind turns the keep-mute slider position
 * into a duration. Both keep the remove-mute value at least 0.1 above the keep-mute value, moving
 * the other value through the dialog's setters when needed. Only user drags act; positions set in
 * code are ignored.
 */
package app.ralletia;

import android.util.Log;
import android.widget.SeekBar;

public final class TimelineState implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final ProgressDialog2 dialog;

    public TimelineState(ProgressDialog2 dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    private void handleStartDrag(SeekBar seekBar) {
    }

    private void handleStopDrag(SeekBar seekBar) {
    }

    private void handleFirstTouch(SeekBar seekBar) {
    }

    private void handleLastTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: {
                if (fromUser) {
                    // Slider range 0..1000 becomes 0..1.
                    double seekPos = progress / 1000.0;
                    double pivot = 0.3F;
                    double diff = seekPos - pivot;
                    ProgressDialog2 dialog = this.dialog;
                    // the slider's 30% mark maps to a ratio of exactly 1.0
                    double ratio = 1.0;
                    // Inverse of setRemoveMuteDuration: minRatio 0.5 and position 150 give 0.75;
                    // maxRatio 3 and position 650 give 1 + 2 * (0.35 / 0.7) = 2.0.
                    if (!(Math.abs(diff) < 0.001)) {
                        if (seekPos < pivot) {
                            double minRatio = dialog.minRatio;
                            ratio = (1.0 - minRatio) * (seekPos / pivot) + minRatio;
                        } else {
                            ratio = 1.0 + (dialog.maxRatio - 1.0) * (diff / 0.7F);
                        }
                    }
                    dialog.removeMuteValue = ratio;
                    double remainder = dialog.miniMuteValue + 0.1;
                    if (ratio < remainder) {
                        // With replaceMini set the ratio is pushed up to keep-mute plus 0.1;
                        // otherwise keep-mute is pulled down to ratio minus 0.1, but not below
                        // minDuration.
                        if (dialog.replaceMini) {
                            dialog.removeMuteValue = remainder;
                            dialog.setRemoveMuteDuration(remainder);
                        } else {
                            dialog.setMiniMuteDuration(dialog.miniMuteValue = Math.max(ratio - 0.1, dialog.minDuration));
                        }
                    }
                    dialog.updateRemoveMuteLabel(dialog.removeMuteValue);
                }
                return;
            }
            default: {
                if (fromUser) {
                    double seekPos = progress / 1000.0;
                    ProgressDialog2 dialog = this.dialog;
                    double duration = dialog.minDuration;
                    // Linear: minDuration 0.1, maxDuration 2.1 and position 250 give 0.6.
                    if (!(seekPos <= 0.0)) {
                        double maxDuration = dialog.maxDuration;
                        if (seekPos >= 1.0) {
                            duration = maxDuration;
                        } else {
                            duration += (maxDuration - duration) * seekPos;
                        }
                    }
                    Log.e("", duration + "  " + progress);
                    dialog.miniMuteValue = duration;
                    // Lifts the remove-mute value when it falls within 0.1 of the new duration,
                    // e.g. duration 0.6 raises a ratio of 0.65 to 0.7.
                    if (dialog.removeMuteValue < duration + 0.1) {
                        dialog.setRemoveMuteDuration(dialog.removeMuteValue = duration + 0.1);
                    }
                    dialog.updateMiniMuteLabel(dialog.miniMuteValue);
                }
                return;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
