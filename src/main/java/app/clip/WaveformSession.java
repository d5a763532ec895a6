/*
 * Holds one session's name, duration, fixed start, end and fade times, and run flags, plus the
 * engine, encoder and file paths that release tears down. stopRequested is volatile, so a flag set
 * on one thread is seen by the worker.
 */
package app.clip;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMEny;

import java.io.File;

public final class WaveformSession {
    public final String name;
    public long duration;
    public final double startTime;
    public final double endTime;
    public final double fadeTime;
    public boolean finished = false;
    /** Set when the worker is started (LoudnessNormTask), so a second start is refused. */
    public boolean running = false;
    public volatile boolean stopRequested = false;
    @Nullable
    public ProcessingJob cardHolder = null;
    @Nullable
    public Thread workerThread = null;
    @Nullable
    public RMEny engine = null;
    @Nullable
    public mh0 encoder = null;
    @Nullable
    public String audioPath = null;
    @Nullable
    public String waveformPath = null;

    public WaveformSession(String name, long duration, double start, double end, double fade) {
        this.duration = 0;
        this.name = name;
        this.duration = duration;
        this.startTime = start;
        this.endTime = end;
        this.fadeTime = fade;
    }

    // Releases the engine and encoder and deletes the audio file with its ".wfm" waveform.
    public static void release(WaveformSession wf) {
        // Each resource is set to null after it is closed, so a second release finds nothing to
        // close. The waveform file is deleted before the encoder's c() is called, and the audio
        // file is deleted after it.
        if (wf.engine != null) { wf.engine.close(); wf.engine = null; }
        if (wf.audioPath != null) {
            File waveform = new File(wf.audioPath + ".wfm");
            if (waveform.exists()) waveform.delete();
        }
        if (wf.encoder != null) { wf.encoder.c(); wf.encoder = null; }
        if (wf.audioPath != null) {
            File file = new File(wf.audioPath);
            if (file.exists()) file.delete();
        }
    }
}
