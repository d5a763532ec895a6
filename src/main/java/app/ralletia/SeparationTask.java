package app.ralletia;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMEny;
import com.midatia.core.ffmpeg.RMFFResample;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.UUID;

import app.audio.source.EncoderConfig;

/**
 * The export worker: start opens the output file (named by UUID in outputDir, extension from the
 * format) and its waveform, then runs TaskRunnable kind 1 on its own thread, which reads 44.1 kHz
 * 16-bit stereo PCM from the sink and writes it here, through the resampler when the chosen rate
 * differs.
 */
public final class SeparationTask {
    public final EncoderConfig config;
    public final int formatId;
    public final String outputDir;
    public final long totalFrames;
    public final boolean resampling;
    public final ByteBuffer resampleBuffer;
    public RMFFResample resampler;
    public byte[] resampleOut;
    public RMEny waveform;
    public mh0 encoder;
    public String outputName;
    public String outputPath;
    public Thread worker;
    public volatile boolean cancelled;
    public volatile boolean running;
    public volatile boolean finished;

    public SeparationTask(EncoderConfig config, int formatId, String outputDir, boolean unused, long totalFrames) {
        this.config = config;
        this.formatId = formatId;
        this.outputDir = outputDir;
        this.totalFrames = totalFrames;
        this.resampling = config.sampleRate != 44100;
        this.resampleBuffer = ByteBuffer.allocate(40960 * 2);
    }

    /** Opens the output and starts the worker thread; false when the output cannot be opened. */
    public boolean start(AudioStreamSink sink) {
        outputName = "Export_" + UUID.randomUUID() + "." + EncoderConfig.fileExtension(formatId);
        outputPath = outputDir + outputName;
        encoder = new mh0(outputPath, config, formatId);
        if (!encoder.j()) {
            encoder = null;
            return false;
        }
        waveform = new RMEny(outputPath, RMEny.MODE_WRITE);
        waveform.open();
        if (resampling) {
            resampler = new RMFFResample(1024, 2, 44100, 1, config.sampleRate);
            resampleOut = new byte[Math.max(resampler.getOutBufferSize(), 40960)];
        }
        running = true;
        worker = new Thread(() -> {
            new TaskRunnable(this, 1, sink).run();
            finished = true;
        });
        worker.start();
        return true;
    }

    public void cancel() {
        cancelled = true;
    }

    public void writeOutput(byte[] data, int offset, int length) {
        if (encoder != null) {
            encoder.b(data, offset, length);
        }
        if (waveform != null) {
            waveform.write(offset, length, 2, data);
        }
    }

    /** Resamples and writes every whole 1024-frame block waiting in resampleBuffer. */
    public static boolean drainResampler(SeparationTask task) {
        return task.resampleBlocks(4096);
    }

    /** Resamples and writes what is left in resampleBuffer. */
    public static boolean flushResampler(SeparationTask task) {
        return task.resampleBlocks(4);
    }

    private boolean resampleBlocks(int minBytes) {
        ByteBuffer buffer = resampleBuffer;
        buffer.flip();
        byte[] block = new byte[4096];
        while (buffer.remaining() >= minBytes) {
            int length = Math.min(4096, buffer.remaining() / 4 * 4);
            buffer.get(block, 0, length);
            int frames = resampler.resample(0, length / 4, 0, block, resampleOut);
            if (frames < 0) {
                buffer.compact();
                return false;
            }
            writeOutput(resampleOut, 0, frames * 4);
        }
        buffer.compact();
        return true;
    }

    /** Drops the resampler; its native side is released by its finalizer. */
    public void closeResampler() {
        resampler = null;
    }

    /** Closes the output and deletes it and its waveform file. */
    public void discardOutput() {
        if (waveform != null) {
            waveform.close();
            waveform = null;
        }
        if (encoder != null) {
            encoder.c();
            encoder = null;
        }
        if (outputPath != null) {
            new File(outputPath + ".wfm").delete();
            new File(outputPath).delete();
        }
    }
}
