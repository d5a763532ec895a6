package app.ralletia;

import android.os.Process;

import java.io.File;

import app.audio.source.EncoderConfig;
import app.clip.ClipProcessDelegate;
import app.clip.ProcessResultTask;
import app.clip.ProcessingJob;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMEny;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

/**
 * Worker of the single-track "reverse phase" menu item: reads the delegate's prepared stream for
 * job.length frames, inverts the polarity of every 16-bit sample and writes the result to
 * job.outputPath (waveform sidecar plus WAV), like the centre-cut worker (TaskRunnable kind 0)
 * does with its vocal remover. job.result is the ProcessingJob whose kind plus one picks the
 * result message; a cancel deletes the partial files.
 */
public final class PhaseReverseTask implements Runnable {
    public final WorkflowState job;
    public final ProcessingJob finishHandler;

    public PhaseReverseTask(WorkflowState job, ProcessingJob finishHandler) {
        this.job = job;
        this.finishHandler = finishHandler;
    }

    /** Negates each little-endian 16-bit sample in place; -32768 becomes 32767. */
    public static void invert(byte[] pcm, int length) {
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            int inverted = Math.min(32767, -sample);
            pcm[i] = (byte) inverted;
            pcm[i + 1] = (byte) (inverted >> 8);
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(-16);
        ProcessingJob callback = finishHandler;
        ClipProcessDelegate delegate = (ClipProcessDelegate) callback.delegate;
        job.processor = new RMEny(job.outputPath, 2);
        job.processor.open();
        EncoderConfig encoderConfig = new EncoderConfig();
        encoderConfig.sampleRate = 44100;
        encoderConfig.channels = 2;
        encoderConfig.bitrate = 256000;
        job.writer = new mh0(job.outputPath, encoderConfig, 2);
        if (!job.writer.j()) {
            job.processor.close();
            job.processor = null;
            delegate.releaseStream();
            ClipProcessDelegate.postToUi(delegate, new ProcessResultTask(callback.kind + 1, callback, job.fileName, false));
            return;
        }
        byte[] buffer = new byte[40960];
        long frames = 0L;
        while (frames < job.length && !job.cancelled) {
            RMStreamManager stream = delegate.streamManager;
            int read;
            if (delegate.cancelled || stream == null || stream.isFinished()) {
                read = -1;
            } else if (stream.availableFrames() < 1024) {
                read = 0;
            } else {
                read = delegate.readPcm(buffer, (int) Math.min(4096L, (job.length - frames) * 4));
            }
            if (read < 0) {
                job.cancelled = true;
                break;
            }
            if (read == 0) {
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException ignored) {
                }
                continue;
            }
            invert(buffer, read);
            job.writer.b(buffer, 0, read);
            job.processor.write(0, read, 2, buffer);
            frames += read / 4;
            float fraction = (float) frames / job.length;
            // The dialog follows only moves of more than 0.1%.
            if (Math.abs(fraction - callback.progress) > 0.001) {
                callback.progress = fraction;
                ProgressDialog2 dialog = delegate.progressDialog;
                if (delegate.getActiveActivity() != null && dialog != null) {
                    dialog.setProgress(fraction * 100.0f);
                }
            }
        }
        job.processor.close();
        job.processor = null;
        job.writer.c();
        job.writer = null;
        if (job.cancelled) {
            new File(job.outputPath + ".wfm").delete();
            new File(job.outputPath).delete();
        }
        delegate.releaseStream();
        ClipProcessDelegate.postToUi(delegate, new ProcessResultTask(callback.kind + 1, callback, job.fileName, !job.cancelled));
    }
}
