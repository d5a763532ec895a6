/*
 * Translates seek bar movement into time labels, seeks and setting updates for its owner. The
 * players treat progress as thousandths of the duration, set a flag when a touch starts and, on
 * release, seek or restart playback at the chosen point before clearing that flag. The latency
 * slider forwards every event to its own listener. The monitor view saves the chosen delay only
 * when a drag ends.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;
import app.audio.ui.PlaybackDialog;
import app.recording.PlaybackBinder;
import prefs.PrefsUtil;

/**
 * Routes one seek bar's events to an owner chosen by kind. The target must be the type the kind
 * expects (0 MiniFilePlayer, 1 RMTimeMSSlider, 2 PlaybackDialog, 3 BraviNixActivity, anything else
 * RMMonitorView), or the cast throws ClassCastException.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    // Selects which kind of owner the target is and how its seek bar is handled.
    public final int kind;
    public final KeyEvent.Callback target;

    public SeekBarListener(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    private final void beginDrag(SeekBar seekBar) {
    }

    private final void endDrag(SeekBar seekBar) {
    }

    private final void handleProgress(SeekBar seekBar, int i, boolean z) {
    }

    private final void previewProgress(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        int i2 = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (i2) {
            case 0:
                MiniFilePlayer miniFilePlayer = (MiniFilePlayer) callback;
                MediaPlayer mediaPlayer = miniFilePlayer.mediaPlayer;
                if (mediaPlayer != null) {
                    // Progress is read as thousandths of the duration, so progress 250 on an 80000
                    // ms file shows 20000 ms.
                    miniFilePlayer.updateTimeText((long) ((((float) i) * ((float) mediaPlayer.getDuration())) / 1000.0f));
                    return;
                }
                return;
            case 1:
                RMTimeMSSlider rMTimeMSSlider = (RMTimeMSSlider) callback;
                // Only user moves store ms and set the title to the latency label, a colon and the
                // value with ms; every change, including one made in code, is still forwarded
                // below.
                if (z) {
                    rMTimeMSSlider.ms = i;
                    TextView textView = rMTimeMSSlider.titleView;
                    if (textView != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(rMTimeMSSlider.getContext().getString(R.string.Device_Rec_Latency));
                        sb.append(":");
                        sb.append(i);
                        sb.append("ms");
                        textView.setText(sb.toString());
                    }
                }
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = rMTimeMSSlider.valueChangeListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onProgressChanged(seekBar, i, z);
                    return;
                }
                return;
            case 2:
                PlaybackDialog playbackDialog = (PlaybackDialog) callback;
                playbackDialog.updateTimeLabels((long) (((float) i) * ((float) playbackDialog.audioListModel.getDuration()) / 1000.0f));
                return;
            case 3:
                ((BraviNixActivity) callback).trackControl.setTrackDipHeightProgress(((float) i) / 100.0f);
                return;
            default:
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int i = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 0:
                ((MiniFilePlayer) callback).paused = Boolean.TRUE;
                return;
            case 1:
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = ((RMTimeMSSlider) callback).valueChangeListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTrackingTouch(seekBar);
                    return;
                }
                return;
            case 2:
                ((PlaybackDialog) callback).flagValue = Boolean.TRUE;
                return;
            default:
                return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int i = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 0:
                MiniFilePlayer miniFilePlayer = (MiniFilePlayer) callback;
                if (miniFilePlayer.mediaPlayer != null) {
                    int i2 = miniFilePlayer.playState;
                    float progress = ((float) seekBar.getProgress()) / 1000.0f;
                    // State 2 only seeks, while states 1 and 3 play the file again first and then
                    // seek; any other state leaves playback where it is. paused is cleared
                    // whenever a media player exists.
                    if (i2 == 2) {
                        // Example: progress 500 on a 60000 ms file seeks to 30000 ms.
                        miniFilePlayer.mediaPlayer.seekTo((int) (((float) miniFilePlayer.mediaPlayer.getDuration()) * progress));
                    } else if (i2 == 3 || i2 == 1) {
                        miniFilePlayer.play(miniFilePlayer.filePath);
                        miniFilePlayer.mediaPlayer.seekTo((int) (((float) miniFilePlayer.mediaPlayer.getDuration()) * progress));
                    }
                    miniFilePlayer.paused = Boolean.FALSE;
                    return;
                }
                return;
            case 1:
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = ((RMTimeMSSlider) callback).valueChangeListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(seekBar);
                    return;
                }
                return;
            case 2:
                PlaybackDialog playbackDialog = (PlaybackDialog) callback;
                PlaybackBinder playbackBinder = playbackDialog.playerState;
                if (playbackBinder != null) {
                    int i3 = playbackBinder.state;
                    float progress2 = ((float) seekBar.getProgress()) / 1000.0f;
                    if (i3 == 2) {
                        // The target time uses the list model's duration, not the media player's.
                        int duration = (int) (progress2 * ((float) playbackDialog.audioListModel.getDuration()));
                        MediaPlayer mediaPlayer = playbackBinder.mediaPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(duration);
                        }
                    } else if (i3 == 3 || i3 == 1) {
                        // After startPlayback, playerState is read again instead of reusing the
                        // binder fetched above.
                        playbackDialog.startPlayback();
                        int duration2 = (int) (progress2 * ((float) playbackDialog.audioListModel.getDuration()));
                        MediaPlayer mediaPlayer2 = playbackDialog.playerState.mediaPlayer;
                        if (mediaPlayer2 != null) {
                            mediaPlayer2.seekTo(duration2);
                        }
                    }
                }
                // Cleared even when there is no binder.
                playbackDialog.flagValue = Boolean.FALSE;
                return;
            case 3:
                return;
            default:
                // Only the release saves the delay, so dragging writes no preference on each step.
                int ms = ((RMMonitorView) callback).micSettingView.timeSlider.getMS();
                SettingsHolder settings = SettingsHolder.instance;
                settings.getClass();
                // Clamped to 0..1000 ms, so 1500 is stored as 1000 and -20 as 0.
                int max = Math.max(0, Math.min(1000, ms));
                SharedPreferences.Editor edit = settings.preferences.edit();
                edit.putInt("DeviceRecSystemDelayMS", max);
                edit.commit();
                // Set once, the first time a non-zero unclamped value is saved, and never cleared
                // here.
                if (!SettingsHolder.instance.preferences.getBoolean("DeviceRecSystemHasSetting", false) && ms != 0) {
                    PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "DeviceRecSystemHasSetting", true);
                    return;
                }
                return;
        }
    }
}
