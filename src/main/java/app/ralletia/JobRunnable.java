/*
 * Runs a stereo RNN noise-reduction pass for a NoiseReductionJob, or cancels one, chosen by mode.
 * Mode 0 is the worker body: it opens the RMEny encoder and the mh0 output for outputPath, reads
 * interleaved 16-bit stereo PCM from the job's ClipProcessDelegate, denoises each channel with its
 * own RMRNNNR, writes the result to both outputs and reports progress to the delegate's dialog.
 * Its finally block releases the denoisers, keeps or deletes the outputs by success, releases the
 * stream and posts a ProcessResultTask to the UI. Any other mode sets stopRequested and interrupts
 * session.worker; the read loop checks the flag on each pass.
 */
package app.ralletia;

import android.util.Log;

import app.audio.source.EncoderConfig;
import app.clip.ClipProcessDelegate;
import app.clip.ProcessResultTask;
import app.clip.ProcessingJob;
import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMEny;
import com.midatia.core.RMRNNNR;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.nio.ByteBuffer;

public final class JobRunnable implements Runnable {
    public final int mode;
    public final NoiseReductionJob session;

    public JobRunnable(NoiseReductionJob session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final void run() {
        NoiseReductionJob session;
        boolean success;

        switch (mode) {
            case 0:
                session = this.session;
                success = false;
                try {
                    // Stored on the session at once so cleanupFiles can close it even if a later
                    // step throws.
                    RMEny encoder = new RMEny(session.outputPath, 2);
                    session.encoder = encoder;
                    encoder.open();
                    EncoderConfig config = new EncoderConfig();
                    // Fixed output format: 44100 Hz stereo at 256000 bit/s.
                    config.sampleRate = 44100;
                    config.channels = 2;
                    config.bitrate = 256000;
                    mh0 muxer = new mh0(session.outputPath, config, 4);
                    session.muxer = muxer;
                    // A false from j() throws into the catch, so the finally block deletes the
                    // partial outputs.
                    if (!muxer.j()) {
                        throw new IllegalStateException("Unable to prepare recorder");
                    }
                    // The buffers hold 81920 bytes, but each read asks for at most 8192 bytes,
                    // i.e. 2048 stereo frames, so each channel buffer receives at most 4096 bytes
                    // per chunk.
                    int frameSize = 81920;
                    byte[] interleaved = new byte[frameSize];
                    ByteBuffer leftInput = ByteBuffer.allocate(frameSize);
                    ByteBuffer rightInput = ByteBuffer.allocate(frameSize);
                    session.leftDenoiser = new RMRNNNR();
                    session.rightDenoiser = new RMRNNNR();
                    int readSamples = 0;
                    // Counts consecutive empty reads; any read with data resets it to 0.
                    int idleReads = 0;
                    while (true) {
                        // Loops until a stop is requested or totalSamples frames have been read.
                        if (!session.stopRequested && readSamples < session.totalSamples) {
                            ClipProcessDelegate delegate = (ClipProcessDelegate) session.progressTracker.delegate;
                            // Asks for the remaining frames times 4 bytes, capped at 8192; e.g.
                            // 1000 frames left asks for 4000 bytes.
                            int read = delegate.readPcm(interleaved, (int) Math.min(8192L, (session.totalSamples - readSamples) * 4));
                            // A read must be a whole number of 4-byte frames within the cap;
                            // anything else throws and fails the job.
                            if (read < 0 || read > 8192 || read % (2 * 2) != 0) {
                                throw new IllegalStateException("Invalid PCM read: " + read);
                            }
                            if (read == 0) {
                                idleReads++;
                                // 200 empty reads with a 10 ms sleep each give the stream about
                                // two seconds before the job fails.
                                if (idleReads >= 200) {
                                    throw new IllegalStateException("PCM stream stopped producing data");
                                }
                                try {
                                    Thread.sleep(10L);
                                } catch (InterruptedException e) {
                                    // An interrupt from a stop request is swallowed, since
                                    // stopRequested ends the loop; any other interrupt is set
                                    // again on the thread.
                                    if (!session.stopRequested) {
                                        Thread.currentThread().interrupt();
                                    }
                                }
                            } else {
                                idleReads = 0;
                                int chunkFrames = read / (2 * 2);
                                leftInput.clear();
                                rightInput.clear();
                                // split interleaved 16-bit stereo frames into one buffer per channel
                                for (int i = 0; i < chunkFrames; i++) {
                                    int base = i * 4;
                                    leftInput.put(interleaved[base]);
                                    leftInput.put(interleaved[base + 1]);
                                    rightInput.put(interleaved[base + 2]);
                                    rightInput.put(interleaved[base + 3]);
                                }
                                // Bytes per channel, two per frame: 2048 frames give 4096 bytes.
                                int length = chunkFrames * 2;
                                RMRNNNR left = session.leftDenoiser;
                                long leftHandle = left.handle;
                                // Process writes back into the array it reads from, so each
                                // channel is denoised in place; a zero handle yields 0 bytes.
                                int leftBytes = leftHandle != 0L
                                        ? left.Process(leftHandle, leftInput.array(), leftInput.arrayOffset(), length, leftInput.array(), leftInput.arrayOffset(), 40960)
                                        : 0;
                                RMRNNNR right = session.rightDenoiser;
                                long rightHandle = right.handle;
                                int rightBytes = rightHandle != 0L
                                        ? right.Process(rightHandle, rightInput.array(), rightInput.arrayOffset(), length, rightInput.array(), rightInput.arrayOffset(), 40960)
                                        : 0;
                                // Both channels must return the same byte count for the frames to
                                // be re-paired; a negative count is also a failure.
                                if (leftBytes != rightBytes || leftBytes < 0) {
                                    throw new IllegalStateException("Noise reduction channel output mismatch");
                                }
                                // The output count may differ from the input, so only
                                // processedFrames frames are written while readSamples still
                                // advances by the frames read.
                                int processedFrames = leftBytes / 2;
                                // interleave the denoised channels back into stereo frames
                                for (int i = 0; i < processedFrames; i++) {
                                    int out = i * 4;
                                    int index = i * 2;
                                    interleaved[out] = leftInput.get(index);
                                    interleaved[out + 1] = leftInput.get(index + 1);
                                    interleaved[out + 2] = rightInput.get(index);
                                    interleaved[out + 3] = rightInput.get(index + 1);
                                }
                                if (processedFrames > 0) {
                                    // Both outputs receive the same processedFrames * 4
                                    // interleaved bytes.
                                    session.encoder.write(0, processedFrames * 4, 2, interleaved);
                                    session.muxer.b(interleaved, 0, processedFrames * 4);
                                }
                                readSamples += chunkFrames;
                                ProcessingJob job = session.progressTracker;
                                float progress = (float) readSamples / session.totalSamples;
                                ClipProcessDelegate owner = (ClipProcessDelegate) job.delegate;
                                // The dialog is updated only when progress moves by more than 0.1%
                                // of the total, e.g. from 0.5000 to above 0.5010, which limits UI
                                // calls.
                                if (Math.abs(progress - job.progress) > 0.001) {
                                    job.progress = progress;
                                    float percent = progress * 100.0F;
                                    if (owner.getActiveActivity() != null) {
                                        ProgressDialog2 dialog = owner.progressDialog;
                                        if (dialog != null) {
                                            dialog.setProgress(percent);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Success needs no stop request and every frame read; a stop arriving
                            // after the last frame still counts as failure.
                            success = !session.stopRequested && readSamples >= session.totalSamples;
                            break;
                        }
                    }
                } catch (Throwable throwable) {
                    // Any failure, including the state errors thrown above, leaves success false.
                    Log.e("RNNNRPocess", "RNN noise reduction failed", throwable);
                } finally {
                    session.releaseDenoisers();
                    // On success the outputs are closed and kept; on failure cleanupFiles closes
                    // them and deletes the output file and its .wfm companion.
                    if (success) {
                        RMEny encoder = session.encoder;
                        if (encoder != null) {
                            encoder.close();
                            session.encoder = null;
                        }
                        mh0 muxer = session.muxer;
                        if (muxer != null) {
                            muxer.c();
                            session.muxer = null;
                        }
                    } else {
                        session.cleanupFiles();
                    }
                    session.cancelled = false;
                    // A separate try, so a failing result callback is logged instead of escaping
                    // the worker thread.
                    try {
                        ProcessingJob job = session.progressTracker;
                        String path = session.path;
                        ClipProcessDelegate delegate = (ClipProcessDelegate) job.delegate;
                        delegate.releaseStream();
                        // ProcessResultTask kind 1 carries session.path and the success flag to
                        // the UI thread, after the stream is released.
                        ClipProcessDelegate.postToUi(delegate, new ProcessResultTask(1, job, path, success));
                    } catch (Throwable notifyError) {
                        Log.e("RNNNRPocess", "RNN completion callback failed", notifyError);
                    }
                }
                return;
            default:
                session = this.session;
                // Flag first, then interrupt, so a worker woken from its 10 ms sleep sees the stop
                // and does not set the interrupt again.
                session.stopRequested = true;
                Thread thread = session.worker;
                // With no worker only the flag is set; the loop still sees it on its next pass.
                if (thread != null) {
                    thread.interrupt();
                    return;
                }
                return;
        }
    }
}
