/*
 * Stands in for the device's speaker behind android.media.AudioTrack. Robolectric's own shadow takes
 * every write at once, so a stream would "play" as fast as it can be written. Here the track plays
 * at its sample rate in real time once started: it holds at most its buffer size, a non-blocking
 * write takes only what fits (0 when full), a blocking one waits for room, and the playback head
 * counts the frames played. Pause and stop hold the head; flush drops what is not played yet.
 */
package stubs.device;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

@Implements(AudioTrack.class)
public class ShadowPacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack realTrack;

    /** Frames taken by writes, and frames played before the current run started. */
    private long written;
    private long playedBefore;
    /** System.nanoTime() when the current run started; -1 while not playing. */
    private long startNanos = -1;

    private synchronized long played() {
        if (startNanos < 0) {
            return playedBefore;
        }
        long byClock = playedBefore + (System.nanoTime() - startNanos) * realTrack.getSampleRate() / 1_000_000_000L;
        return Math.min(written, byClock);
    }

    private int frameBytes() {
        return Math.max(1, realTrack.getChannelCount() * 2);
    }

    /** Frames of room for the next write, after starting the clock again past an underrun. */
    private synchronized long room() {
        long played = played();
        if (startNanos >= 0 && played >= written) {
            playedBefore = written;
            startNanos = System.nanoTime();
        }
        return Math.max(1024, realTrack.getBufferSizeInFrames()) - (written - played);
    }

    /** Waits (blocking) or not for room; returns the bytes of size that may be taken now. */
    private int take(int size, boolean blocking) {
        long frames = size / frameBytes();
        long room = room();
        while (blocking && room < frames && room < 256) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return 0;
            }
            room = room();
        }
        long n = Math.max(0, Math.min(frames, room));
        synchronized (this) {
            written += n;
        }
        return (int) n * frameBytes();
    }

    @Implementation
    protected int native_write_native_bytes(ByteBuffer audioData, int positionInBytes, int sizeInBytes, int format, boolean blocking) {
        int n = take(sizeInBytes, blocking);
        return n == 0 ? 0 : super.native_write_native_bytes(audioData, positionInBytes, n, format, blocking);
    }

    @Implementation
    protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
        int n = take(sizeInBytes, isBlocking);
        return n == 0 ? 0 : super.native_write_byte(audioData, offsetInBytes, n, format, isBlocking);
    }

    @Implementation
    protected synchronized void native_start() {
        if (startNanos < 0) {
            startNanos = System.nanoTime();
        }
    }

    @Implementation
    protected synchronized void native_pause() {
        playedBefore = played();
        startNanos = -1;
    }

    @Implementation
    protected void native_stop() {
        native_pause();
    }

    @Implementation
    protected synchronized void flush() {
        super.flush();
        written = played();
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        return (int) played();
    }
}
