/*
 * Plays a preview of a project range on a background thread. It positions the shared stream
 * manager at the start, streams 44100 Hz 16-bit stereo frames into an AudioTrack and posts
 * playhead updates to the main handler. The loop continues only while
 * isPlaybackCurrent(generation) holds, so the activity ends a run by making that check fail.
 * Cleanup stops the stream and track, detaches activity fields only if they still belong to this
 * run, and posts a play-button reset.
 */
package app.ralletia;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import app.project2.AudioSessionUtil;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

public final class NoiseRangePreviewTask implements Runnable {
    public final NoiseRangeSelectionActivity activity;
    public final long startPosition;
    /**
     * Frames to read from the stream, already divided by the play speed.
     */
    public final long sampleCount;
    /**
     * Play speed, used to map frames read back into project positions.
     */
    public final float timeScale;
    public final int generation;

    public NoiseRangePreviewTask(NoiseRangeSelectionActivity activity, long startPosition,
                                 long sampleCount, float timeScale, int generation) {
        this.activity = activity;
        this.startPosition = startPosition;
        this.sampleCount = sampleCount;
        this.timeScale = timeScale;
        this.generation = generation;
    }

    @Override
    public final void run() {
        final NoiseRangeSelectionActivity activity = this.activity;
        final long startPosition = this.startPosition;
        final long sampleCount = this.sampleCount;
        final float timeScale = this.timeScale;
        int generation = this.generation;
        int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
        AudioTrack track = null;
        try {
            if (!activity.isPlaybackCurrent(generation)) {
                return;
            }
            AudioSessionUtil.prepareStreamAt(AudioSessionUtil.getStreamManager(), startPosition);
            // 12 and 2 are the CHANNEL_OUT_STEREO and ENCODING_PCM_16BIT values, matching the
            // builder's format, and the buffer gets at least 16384 bytes.
            int min = AudioTrack.getMinBufferSize(44100, 12, 2);
            track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(44100)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                            .build())
                    .setBufferSizeInBytes(Math.max(16384, min))
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
            // Stored on the activity, which keeps code 4 in ClickHandler from starting a second
            // preview while this track exists.
            activity.audioTrack = track;
            if (activity.isPlaybackCurrent(generation)) {
                track.play();
                byte[] data = new byte[16384];
                long produced = 0;
                int idleReads = 0;
                while (true) {
                    if (!activity.isPlaybackCurrent(generation) || produced >= sampleCount) {
                        break;
                    }
                    // At most 4096 frames per read, because 4096 stereo 16-bit frames fill the
                    // 16384-byte data array. The last read is cut to the frames still owed.
                    int readFrames = (int) Math.min(4096, sampleCount - produced);
                    int read = AudioSessionUtil.getStreamManager().readStream(data, 0, readFrames);
                    if (read > 0) {
                        // readStream returns frames, so the bytes written are read times 4 (two
                        // channels of two bytes).
                        track.write(data, 0, read * 4);
                        produced += read;
                        idleReads = 0;
                        if (activity.isPlaybackCurrent(generation)) {
                            // The playhead is mapped back by the speed: start 100000, speed 2.0
                            // and 4096 frames produced put it at 108192.
                            activity.mainHandler.post(new RangeProgressUpdater(activity, generation,
                                    startPosition + (long) (produced * timeScale)));
                        }
                    } else {
                        // Give up after 200 consecutive empty reads
                        idleReads++;
                        if (idleReads >= 200) {
                            break;
                        }
                        // With 10 ms sleeps, 200 empty reads give up after roughly two seconds
                        // without data.
                        SystemClock.sleep(10);
                    }
                }
            }
        } catch (Throwable e) {
            // Failures of a run that is no longer current are not logged.
            if (activity.isPlaybackCurrent(generation)) {
                Log.e("NoiseRangeSelection", "Noise range preview failed", e);
            }
        } finally {
            try {
                AudioSessionUtil.stopPlayback();
            } catch (Throwable err) {
                Log.w("NoiseRangeSelection", "Unable to stop range preview stream", err);
            }
            // Each field is cleared only if it still belongs to this run, so a newer preview
            // started meanwhile keeps its thread, track and playing flag.
            if (activity.audioTrack == track) {
                activity.audioTrack = null;
            }
            if (activity.playbackThread == Thread.currentThread()) {
                activity.playbackThread = null;
            }
            if (activity.playbackToken == generation) {
                activity.playing = false;
            }
            if (track != null) {
                try {
                    track.stop();
                } catch (Throwable ignored) {}
                try {
                    track.release();
                } catch (Throwable ignored) {}
            }
            // The reset carries this generation, which DeferredAction code 0 passes on to
            // resetPlayButton.
            if (!activity.destroyed && activity.playbackToken == generation) {
                activity.mainHandler.post(new DeferredAction(activity, generation, 0));
            }
        }
    }
}
