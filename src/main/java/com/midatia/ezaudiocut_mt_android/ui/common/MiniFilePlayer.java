/*
 * Plays one audio file, with a play/stop button, elapsed and remaining time labels, and a seek bar
 * scaled to 0–1000. play builds a fresh MediaPlayer each time and starts a Timer that posts the
 * current position every 20 ms to a main-looper Handler, which updates the labels and the bar.
 * User drags on the bar are posted to the same handler and converted back to milliseconds.
 * releasePlayer is the single teardown path for stop, completion, reset and detach.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.R;

import format.TimeFormat;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MiniFilePlayer extends FrameLayout {
    public ImageButton playBtn;
    public TextView playTimeView;
    public TextView leftTimeView;
    public TextView titleView;
    public SeekBar seekBar;

    public MediaPlayer mediaPlayer;
    public Timer progressTimer;
    public String filePath;
    public int playState = PlayState.IDLE;

    /**
     * Used only during a seek bar drag. It is set to true when the player was playing at touch
     * start, and cleared on release.
     */
    public Boolean paused = false;

    public MiniFilePlayer(Context context) {
        super(context);
        init(context);
    }

    public MiniFilePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiniFilePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mini_player, this, true);
        playBtn = findViewById(R.id.playBtnID);
        playTimeView = findViewById(R.id.playTimeID);
        leftTimeView = findViewById(R.id.playLeftTimeID);
        titleView = findViewById(R.id.titleID);
        seekBar = findViewById(R.id.seekbarID);
        // Progress is kept in thousandths of the duration, so 500 means halfway whatever the file
        // length.
        seekBar.setMax(1000);

        playBtn.setOnClickListener(view -> {
            // Tapping while playing stops and frees the player rather than pausing it, so the next
            // tap restarts filePath from the beginning.
            if (playState == PlayState.PLAYING) {
                releasePlayer();
                updateButtonState();
            } else {
                play(filePath);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The handler's own setProgress calls arrive with fromUser false and are ignored
                // here, so they never seek the player.
                if (!fromUser) {
                    return;
                }

                final Integer p = Integer.valueOf(progress);
                // The seek runs on the main looper and re-checks mediaPlayer there, since the
                // player may have been released in between. Example: progress 250 on a 120000 ms
                // file gives 0.25 × 120000 = 30000 ms.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            long length = mediaPlayer.getDuration();
                            long offset = Float.valueOf(p / 1000.0f * length).longValue();
                            mediaPlayer.seekTo(Long.valueOf(offset).intValue());
                        }
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    paused = mediaPlayer.isPlaying();
                }
                updateButtonState();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // If playback was running at touch start, the player is started again and a new 20
                // ms progress Timer is scheduled.
                if (mediaPlayer != null) {
                    if (paused) {
                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer.purge();
                            progressTimer = null;
                        }
                        mediaPlayer.start();
                        progressTimer = new Timer();
                        progressTimer.schedule(new PlaybackProgressTask(), 0, 20);
                    }
                }
                paused = false;
            }
        });
    }

    public final void updateButtonState() {
        boolean btn =  playState == PlayState.PLAYING;
        playBtn.setSelected(btn);
    }

    /**
     * With no player, length is 0, so the remaining label gets 0 − offset. reset passes 0, so both
     * labels get formatMillis(0).
     */
    public final void updateTimeText(long offset) {
        long length = 0;
        if (mediaPlayer != null) {
            length = mediaPlayer.getDuration();
        }

        String elapsedTime = TimeFormat.formatMillis(offset);
        String leftTime = TimeFormat.formatMillis(length - offset);
        playTimeView.setText(elapsedTime);
        leftTimeView.setText(leftTime);
    }

    public final void releasePlayer() {
        // mediaPlayer is nulled and the timer cancelled before the old player is released. A timer
        // tick or a posted seek that runs afterwards then finds null and does nothing, instead of
        // calling into a released player.
        MediaPlayer tmp = mediaPlayer;
        mediaPlayer = null;
        playState = PlayState.IDLE;

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }

        // Drops pending progress and completion messages, so a stale update cannot move the seek
        // bar after a stop.
        handler.removeCallbacksAndMessages(null);

        if (tmp != null) {
            // Detaching the listener keeps a late completion from posting PLAYBACK_COMPLETED for a
            // player that is already gone.
            tmp.setOnCompletionListener(null);
            tmp.release();
        }
    }

    public final void play(String filePath) {
        this.filePath = filePath;
        // Any previous player is torn down first, so at most one MediaPlayer and one progress
        // Timer exist at a time.
        releasePlayer();

        File file = new File(filePath);
        if (file.exists()) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(filePath);
                // prepare is synchronous and runs on the calling thread. On any listed failure the
                // half-built player is released and the field stays null, leaving the view idle.
                mediaPlayer.prepare();
            } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
                Log.e("prepare failed", e.toString());
                mediaPlayer.release();
                updateButtonState();
                return;
            }

            this.mediaPlayer = mediaPlayer;
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());

            progressTimer = new Timer();
            progressTimer.schedule(new PlaybackProgressTask(), 0, 20);
            mediaPlayer.start();
            playState = PlayState.PLAYING;
        } else {
            Toast.makeText(getContext(), "播放失败，文件不存在", Toast.LENGTH_SHORT).show();
        }

        updateButtonState();
    }

    public final void reset() {
        releasePlayer();
        playState = PlayState.IDLE;
        seekBar.setProgress(0);
        updateTimeText(0);
        updateButtonState();
    }

    @Override
    public final void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    /**
     * All UI changes go through this main-looper handler, because progress ticks come from the
     * Timer's thread and completion comes from MediaPlayer. Returning false also lets Handler's
     * own handleMessage run.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case HandlerType.PROGRESS_UPDATE: {
                    long offset = (long) message.arg1;
                    updateTimeText(offset);

                    // 更新播放条长度
                    int progress = 0;
                    if (mediaPlayer != null) {
                        long length = mediaPlayer.getDuration();
                        // Example: offset 30000 ms on a 120000 ms file gives 30000 / 120000 × 1000
                        // = 250.
                        progress = Float.valueOf(offset / Float.valueOf(length) * 1000).intValue();
                    }
                    seekBar.setProgress(progress);
                    break;
                }
                case HandlerType.PLAYBACK_COMPLETED: {
                    releasePlayer();
                    updateButtonState();
                    break;
                }
            }

            return false;
        }
    });

    private class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            Message msg = new Message();
            msg.what = HandlerType.PLAYBACK_COMPLETED;
            handler.sendMessage(msg);
        }
    }

    private class PlaybackProgressTask extends TimerTask {
        @Override
        public void run() {
            MediaPlayer player = mediaPlayer;
            if (player != null) {
                long offset;
                try {
                    offset = player.getCurrentPosition();
                } catch (IllegalStateException e) {
                    return;
                }
                Message msg = new Message();
                msg.what = HandlerType.PROGRESS_UPDATE;
                msg.arg1 = (int) offset;
                handler.sendMessage(msg);
            }
        }
    }

    private class PlayState {
        final static int IDLE = 1;
        final static int PLAYING = 2;
    }

    private class HandlerType {
        final static int PROGRESS_UPDATE = 0;
        final static int PLAYBACK_COMPLETED = 1;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
