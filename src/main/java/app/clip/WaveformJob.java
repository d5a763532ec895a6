/*
 * Holds one waveform job's time range, owning ProcessingJob, worker thread with a volatile stop
 * flag, optional decoder and audio path, and a ready flag. release frees the decoder and removes
 * the files on disk.
 */
package app.clip;

import androidx.annotation.Nullable;

import audio.session.AudioMuteSession;

import java.io.File;

public final class WaveformJob {
    public long timestamp;
    public long startMs;
    public long endMs;
    public ProcessingJob cardHolder;

    public volatile boolean stopRequested = false;
    @Nullable public Thread workerThread = null;

    @Nullable public AudioMuteSession decoder = null;
    @Nullable
    public String path = null;

    @Nullable public String title = null;
    public boolean ready = false;

    // Releases the decoder and deletes the audio file with its ".wfm" waveform.
    public static void release(WaveformJob m) {
        // Nulling the decoder after release lets release run again without releasing it twice.
        if (m.decoder != null) {
            m.decoder.release();
            m.decoder = null;
        }
        if (m.path != null) {
            File file = new File(m.path);
            if (file.exists()) file.delete();
            file = new File(m.path + ".wfm");
            if (file.exists()) file.delete();
        }
    }
}
