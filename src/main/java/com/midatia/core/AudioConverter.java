package com.midatia.core;

import com.midatia.core.rmaudio.AudioStreamDesc;
import com.midatia.core.rmaudio.RMAudioFile;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Turns an audio file copied into the project folder into the form the project uses. With
 * normalAudio set, the file is decoded (RMAudioFile) into a 16-bit PCM WAV beside it (same name,
 * ".wav"), reporting progress in percent; otherwise the copy is used as it is. acceptable is false
 * when the file does not open as audio; then nothing starts. setListener starts the work on a
 * worker thread; the listener is called on that thread.
 */
public final class AudioConverter {

    /** Progress and end of one conversion; both run on the worker thread. */
    public interface Listener {
        void onProgress(float percent);

        /** ok false on failure or cancel; outputPath is the file to import. */
        void onFinished(boolean ok, String outputPath);
    }

    public final String inputPath;
    public final String outputPath;
    public final boolean normalAudio;
    public final boolean acceptable;
    private final RMAudioFile audioFile;
    private volatile boolean cancelled;
    private Listener listener;

    public AudioConverter(String inputPath, Boolean normalAudio) {
        this.inputPath = inputPath;
        this.normalAudio = normalAudio != null && normalAudio;
        int dot = inputPath.lastIndexOf('.');
        int slash = inputPath.lastIndexOf('/');
        String base = dot > slash ? inputPath.substring(0, dot) : inputPath;
        // A source that already ends in .wav gets a distinct output name.
        this.outputPath = inputPath.toLowerCase().endsWith(".wav") ? base + "_pcm.wav" : base + ".wav";
        this.audioFile = new RMAudioFile(inputPath);
        this.acceptable = audioFile.isOpen() && audioFile.totalSample() > 0;
        if (!acceptable) {
            audioFile.closeFile();
        }
    }

    /** Sets the listener and starts the conversion; does nothing when the file is not acceptable. */
    public void setListener(Listener listener) {
        this.listener = listener;
        if (!acceptable) {
            return;
        }
        Thread worker = new Thread(this::convert, "RMAudioConverter");
        worker.start();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void convert() {
        Listener l = this.listener;
        if (!normalAudio) {
            audioFile.closeFile();
            if (l != null) {
                l.onProgress(100f);
                l.onFinished(!cancelled, inputPath);
            }
            return;
        }
        AudioStreamDesc desc = audioFile.getClientASBD();
        long total = Math.max(1L, audioFile.totalSample());
        RMWavFileWriter writer = new RMWavFileWriter();
        long handle = writer.open(outputPath, desc.channelCount, desc.sampleRate);
        boolean ok = handle != 0;
        if (ok) {
            writer.nativeHandle = handle;
            int frames = 4096;
            ByteBuffer buffer = ByteBuffer.allocate(frames * desc.bytesPerFrame);
            byte[] chunk = new byte[buffer.capacity()];
            long done = 0;
            int lastPercent = -1;
            while (!cancelled) {
                int read = audioFile.readPCMBuffer2(buffer, frames);
                if (read < 0) {
                    break;
                }
                if (read == 0) {
                    // The decode thread has not filled enough yet.
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        cancelled = true;
                        break;
                    }
                    continue;
                }
                int bytes = read * desc.bytesPerFrame;
                buffer.position(0);
                buffer.get(chunk, 0, bytes);
                writer.write(handle, chunk, 0, bytes);
                done += read;
                int percent = (int) Math.min(100L, done * 100L / total);
                if (percent != lastPercent && l != null) {
                    lastPercent = percent;
                    l.onProgress(percent);
                }
            }
            writer.close(handle);
            writer.nativeHandle = 0;
        }
        audioFile.closeFile();
        ok = ok && !cancelled;
        if (!ok) {
            new File(outputPath).delete();
        }
        if (l != null) {
            if (ok) {
                l.onProgress(100f);
            }
            l.onFinished(ok, outputPath);
        }
    }
}
