/*
 * State of the mix output player that ScrollFrameCallback's output loop (kind 16) feeds: the
 * AudioTrack, the mixer session, the direct PCM buffer and the start-up timing counters. The loop
 * writes while state is 3 (playing) and running is false, and stops when paused is set.
 */
package com.midatia.core.rmaudio;

import android.media.AudioTrack;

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

    public synchronized boolean isRunning() {
        return running;
    }
}
