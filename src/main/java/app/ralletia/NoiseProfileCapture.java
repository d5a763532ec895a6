/*
 * Reads up to frames audio frames starting at begin into a byte buffer on a background thread,
 * allowing two attempts. A pass stops early once the request is no longer current, and it only
 * counts if at least 2048 frames were rendered. Playback is stopped after each pass and again in
 * finally. loadingThread is cleared if it still names this thread. The result is posted to the
 * main handler as a PreviewRunnable while the request stays current.
 */
package app.ralletia;

import android.os.SystemClock;
import android.util.Log;

import app.project2.AudioSessionUtil;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

import java.io.ByteArrayOutputStream;

public final class NoiseProfileCapture implements Runnable {
    public final NoiseReductionWorkflowActivity activity;
    public final int requestId;
    public final long begin;
    public final long frames;
    public final long end;

    public NoiseProfileCapture(NoiseReductionWorkflowActivity activity, int requestId, long begin, long frames, long end) {
        this.activity = activity;
        this.requestId = requestId;
        this.begin = begin;
        this.frames = frames;
        this.end = end;
    }

    @Override
    public void run() {
        byte[] samples = null;
        try {
            // At most two passes; the loop ends as soon as a pass yields samples.
            for (int attempt = 0; attempt < 2 && samples == null; ++attempt) {
                if (!this.activity.isLoadCurrent(this.requestId)) {
                    break;
                }
                AudioSessionUtil.prepareStreamAt(AudioSessionUtil.getStreamManager(), this.begin);
                // Each frame takes 4 bytes, so e.g. 44100 frames reserve 176400 bytes.
                ByteArrayOutputStream output = new ByteArrayOutputStream((int) this.frames * 4);
                // 32768 bytes hold 8192 frames of 4 bytes, the most requested per read.
                byte[] chunk = new byte[32768];
                long renderedFrames = 0;
                int stalledReads = 0;
                while (renderedFrames < this.frames && this.activity.isLoadCurrent(this.requestId)) {
                    int readFrames = (int) Math.min(8192L, this.frames - renderedFrames);
                    // The return value is a frame count: it advances renderedFrames and is
                    // multiplied by 4 for the bytes written.
                    int read = AudioSessionUtil.getStreamManager().readStream(chunk, 0, readFrames);
                    if (read <= 0) {
                        // Give up after too many empty reads in a row
                        ++stalledReads;
                        // 200 stalls with a 10 ms sleep each allow roughly two seconds without
                        // data.
                        if (stalledReads >= 200) break;
                        SystemClock.sleep(10);
                        continue;
                    }

                    stalledReads = 0;
                    output.write(chunk, 0, read * 4);
                    renderedFrames += read;
                }
                AudioSessionUtil.stopPlayback();
                // A pass with fewer than 2048 frames is discarded, and the next pass, if any,
                // restarts from begin.
                if (this.activity.isLoadCurrent(this.requestId) && renderedFrames >= 2048) {
                    samples = output.toByteArray();
                    continue;
                }

                // The 80 ms pause happens only between the first and second pass.
                if (attempt == 0) Thread.sleep(80);
            }
            if (this.activity.isLoadCurrent(this.requestId) && samples == null) {
                // Thrown only while still current, so the catch below logs it; a stale request
                // exits quietly.
                throw new IllegalStateException("Noise sample stream returned fewer than 2048 frames");
            }
        } catch (InterruptedException interrupted) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        } catch (Throwable throwable) {
            if (this.activity.isLoadCurrent(this.requestId)) {
                Log.e("ProfileNoiseReduction", "Noise sample extraction failed: begin=" + this.begin + ", end=" + this.end + ", renderedFrames=" + this.frames, throwable);
            }
        } finally {
            try {
                AudioSessionUtil.stopPlayback();
            } catch (Throwable cleanupError) {
                Log.w("ProfileNoiseReduction", "Unable to stop noise profile stream", cleanupError);
            }
            // Only clears the reference if it still points to this thread, so a newer capture's
            // thread is kept.
            if (this.activity.loadingThread == Thread.currentThread()) {
                this.activity.loadingThread = null;
            }
        }

        // The result is delivered even when capturing failed; null samples mean no profile
        if (this.activity.isLoadCurrent(this.requestId)) {
            this.activity.mainHandler.post(new PreviewRunnable(this.activity, this.requestId, samples, this.begin));
        }
    }
}
