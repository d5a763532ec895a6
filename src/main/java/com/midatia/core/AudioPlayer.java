package com.midatia.core;

import android.media.MediaPlayer;
import android.os.Handler;

import androidx.core.util.Pair;

/**
 * Plays one file with a MediaPlayer; MessageRouter kind 1 moves the wave view of the bound row
 * (binding: the list's request tracker first, the row's ClipViewHolder second) to the play
 * position.
 */
public final class AudioPlayer {
    public MediaPlayer player;
    public Pair<Object, Object> binding;
    /** Carries this player's messages (MessageRouter kind 1) on the looper it was made for. */
    public Handler handler;
    /** 1 playing, 2 stopped, 3 paused. */
    public int state;
    public String path;
    public Object listener;

    /** Opens path into a new MediaPlayer; on failure the player stays null. */
    public void prepare() {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.prepare();
            player = mp;
        } catch (Exception e) {
            e.printStackTrace();
            if (mp != null) {
                mp.release();
            }
            player = null;
        }
    }

    /** Posts a progress message (handled by the handler's callback) every 50 ms while playing. */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (state == 1 && handler != null) {
                handler.sendEmptyMessage(1);
                handler.postDelayed(this, 50L);
            }
        }
    };

    /**
     * Starts or resumes playback (state 1), preparing the file first when no MediaPlayer is
     * open, and starts the progress messages. Nothing happens when the file cannot be opened.
     */
    public void play() {
        if (player == null) {
            prepare();
        }
        if (player == null) {
            return;
        }
        player.start();
        state = 1;
        if (handler != null) {
            handler.removeCallbacks(progressTicker);
            handler.post(progressTicker);
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.pause();
            player.seekTo(0);
        }
        state = 2;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
