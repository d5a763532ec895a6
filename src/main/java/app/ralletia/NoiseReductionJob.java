/*
 * Holds the shared state of one noise-reduction run used by JobRunnable's worker and cancel modes,
 * and releases its native denoisers and output files. stopRequested and cancelled are volatile so
 * a write on one thread is seen by the other.
 */
package app.ralletia;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMEny;
import com.midatia.core.RMRNNNR;
import app.clip.ProcessingJob;

import java.io.File;

public final class NoiseReductionJob {
    public volatile boolean cancelled;
    public RMRNNNR leftDenoiser;
    public RMEny encoder;
    public String outputPath;
    public String path;
    public ProcessingJob progressTracker;
    public RMRNNNR rightDenoiser;
    public mh0 muxer;
    public volatile boolean stopRequested;
    /**
     * Length of the input in stereo frames; the worker stops reading once this many are read.
     */
    public long totalSamples;
    public Thread worker;

    /**
     * Frees each native handle only when non-zero, then clears the field, so a second call does
     * nothing.
     */
    public final void releaseDenoisers() {
        RMRNNNR left = this.leftDenoiser;
        if (left != null) {
            if (left.handle != 0) {
                left.Delete(left.handle);
            }
            this.leftDenoiser = null;
        }
        RMRNNNR right = this.rightDenoiser;
        if (right != null) {
            if (right.handle != 0) {
                right.Delete(right.handle);
            }
            this.rightDenoiser = null;
        }
    }

    /**
     * Closes the encoder before deleting, and removes both outputPath and outputPath plus .wfm;
     * JobRunnable calls this when a run fails.
     */
    public final void cleanupFiles() {
        RMEny encoder = this.encoder;
        if (encoder != null) {
            encoder.close();
            this.encoder = null;
        }
        File file = new File(this.outputPath + ".wfm");
        if (file.exists()) {
            file.delete();
        }
        mh0 muxer = this.muxer;
        if (muxer != null) {
            muxer.c();
            this.muxer = null;
        }
        File file2 = new File(this.outputPath);
        if (file2.exists()) {
            file2.delete();
        }
    }
}
