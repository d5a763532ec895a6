/*
 * State of the mix output player that ScrollFrameCallback's output loop (kind 16) feeds: the
 * AudioTrack, the mixer session, the direct PCM buffer and the start-up timing counters. The loop
 * writes while state is 3 (playing) and running is false, and stops when paused is set.
 */
package com.midatia.core.rmaudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.audio.task.ScrollFrameCallback;
import app.recording.PcmMixer;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public final class AudioPlayer {
    /** Numbers the output threads' names. */
    public static int instanceCount;

    public final ReentrantLock lock = new ReentrantLock();
    public volatile boolean paused;
    /** Set after a failed write; the loop then idles instead of mixing. */
    public boolean running;
    public volatile int state;
    public AudioTrack track;
    public PcmMixer session;
    public ByteBuffer directBuffer;
    public long createdAt;
    public long lastTimestamp;
    public long lastPlayPosition;
    public long lastCheckTime;
    public long lastFrameCount;
    public long seekStart;
    public long seekTarget;
    public long pendingFrames;
    /** The output thread running playLoop; made when the output first starts (state 1 -> 2). */
    public Thread playThread;
    /** The output loop (ScrollFrameCallback kind 16) that playThread runs. */
    public final Runnable playLoop = new ScrollFrameCallback(16, this);
    /** The track's head position when playback last started. */
    public long startHeadPosition;
    /** Milliseconds played since playback last started, updated by the track's periodic position notices. */
    public long outputPositionMs;

    /**
     * Opens the stereo 16-bit 44.1 kHz stream track the loop writes to and a 1024-byte block (256
     * frames, one mix block); state 1 (no output thread yet). If the track can't be made it stays
     * null and the output never starts.
     */
    public AudioPlayer() {
        directBuffer = ByteBuffer.allocate(1024);
        int minSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
            t.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                @Override
                public void onMarkerReached(AudioTrack track) {
                }

                @Override
                public void onPeriodicNotification(AudioTrack track) {
                    outputPositionMs = (long) ((track.getPlaybackHeadPosition() - startHeadPosition) / 44.1);
                }
            });
            track = t;
        } catch (RuntimeException e) {
            track = null;
        }
        state = 1;
    }

    public synchronized boolean isRunning() {
        return running;
    }
}
