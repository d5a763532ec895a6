/*
 * Encodes interleaved 16-bit PCM to MP3 through the native RMLAME wrapper and writes the result to
 * a file. start creates the LAME handle and opens the file. When bufferOutput is set, write
 * collects PCM in pcmBuffer and encodes it each time it fills, writing through a 64 KiB
 * BufferedOutputStream; otherwise every call is encoded straight to the file. close encodes what
 * is left, flushes LAME's final bytes and releases the file and handle. mp3Buffer grows on demand
 * to the worst-case output size, and any error sets failed, which stops further encoding.
 */
package app.audio.source;

import android.util.Log;

import com.midatia.core.RMLAME;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Mp3Encoder implements AudioEncoder {
    private static final String TAG = "RMMP3Recorder";
    private static final int OUTPUT_BUFFER_SIZE = 16384;
    private static final int STREAM_OUTPUT_BUFFER_SIZE = 1024;
    private static final int PCM_BUFFER_SIZE = 32768;

    public final boolean bufferOutput;
    public final EncoderConfig config;
    public final byte[] pcmBuffer;
    public final String path;
    /**
     * Bytes in one sample frame across all channels, 4 for stereo; a channel count below 1 counts
     * as 1.
     */
    public final int blockAlign;
    public RMLAME lameEncoder;
    public OutputStream output;
    public File outputFile;
    public byte[] mp3Buffer;
    /**
     * Holds a byte count, not a sample count, of data waiting in pcmBuffer. It stays a multiple of
     * blockAlign because write accepts only aligned lengths and the buffer size is aligned too.
     */
    public int pendingSamples;
    public boolean closed;
    public boolean failed;
    public boolean started;

    public Mp3Encoder(String path, EncoderConfig config, boolean bufferOutput) {
        this.path = path;
        this.config = config;
        this.bufferOutput = bufferOutput;
        this.blockAlign = Math.max(1, config.channels) * 2;
        // Allocated only in buffered mode: 32768 bytes per channel, which is 16384 sample frames.
        this.pcmBuffer = bufferOutput
                ? new byte[PCM_BUFFER_SIZE * Math.max(1, config.channels)]
                : null;
        // Initial capacity covers the largest chunk each mode normally encodes: 16384 frames for a
        // full pcmBuffer (27680 bytes), or 1024 frames in streaming mode.
        this.mp3Buffer = new byte[mp3BufferSize(bufferOutput
                ? OUTPUT_BUFFER_SIZE
                : STREAM_OUTPUT_BUFFER_SIZE)];
    }

    @Override
    public boolean start() {
        if (started || closed) {
            return false;
        }

        // The bitrate is passed in kbps, so 256000 becomes 256.
        lameEncoder = new RMLAME(
                config.sampleRate,
                config.channels,
                config.sampleRate,
                config.bitrate / 1000);
        // A zero handle means native setup failed; in that case no file is created.
        if (lameEncoder.handle == 0) {
            lameEncoder = null;
            return false;
        }

        outputFile = new File(path);
        try {
            FileOutputStream fileOutput = new FileOutputStream(outputFile);
            output = bufferOutput
                    ? new BufferedOutputStream(fileOutput, 65536)
                    : fileOutput;
        } catch (IOException e) {
            Log.e(TAG, "Unable to create MP3 output", e);
            lameEncoder.close();
            lameEncoder = null;
            return false;
        }

        started = true;
        return true;
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        // The range test is written as offset > data.length - length so that a large offset plus
        // length cannot overflow. A rejected non-empty write, including one that is not a whole
        // number of frames, marks the encoder failed; an empty one is simply ignored.
        if (!started || closed || failed
                || data == null
                || offset < 0
                || length < 0
                || offset > data.length - length
                || length % blockAlign != 0) {
            if (length != 0) {
                failed = true;
            }
            return;
        }

        if (length == 0) {
            return;
        }

        // Streaming mode encodes each call as it arrives, so only the per-call alignment check
        // keeps sample frames whole.
        if (!bufferOutput) {
            failed = !encodeChunk(data, offset, length);
            return;
        }

        int remaining = length;
        int sourceOffset = offset;
        while (remaining > 0 && !failed) {
            int copy = Math.min(remaining, pcmBuffer.length - pendingSamples);
            System.arraycopy(data, sourceOffset, pcmBuffer, pendingSamples, copy);
            pendingSamples += copy;
            sourceOffset += copy;
            remaining -= copy;

            // Encoding happens only when the buffer is exactly full; a partial fill waits for more
            // data or for close.
            if (pendingSamples == pcmBuffer.length) {
                failed = !encodeChunk(pcmBuffer, 0, pendingSamples);
                pendingSamples = 0;
            }
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;

        if (started && !failed) {
            if (pendingSamples > 0) {
                failed = !encodeChunk(pcmBuffer, 0, pendingSamples);
                pendingSamples = 0;
            }
        }

        if (started && !failed) {
            // Passing 0 still guarantees the 7200-byte minimum for the flush output.
            ensureMp3Capacity(0);
            int mp3Bytes = lameEncoder.flush(mp3Buffer);
            boolean flushed = false;
            // A negative or oversized result counts as failure; zero bytes is a valid, empty
            // flush.
            if (mp3Bytes >= 0 && mp3Bytes <= mp3Buffer.length) {
                try {
                    if (mp3Bytes != 0) {
                        output.write(mp3Buffer, 0, mp3Bytes);
                    }
                    flushed = true;
                } catch (IOException e) {
                    Log.e(TAG, "Unable to write MP3 output", e);
                }
            } else {
                Log.e(TAG, "LAME flush failed: " + mp3Bytes);
            }
            failed = !flushed;
        }

        // The stream and handle are released even after a failure, and a failed close also sets
        // failed.
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                Log.e(TAG, "Unable to close MP3 output", e);
                failed = true;
            }
            output = null;
        }
        if (lameEncoder != null) {
            lameEncoder.close();
            lameEncoder = null;
        }
        started = false;
    }

    /**
     * Encodes whole sample frames and writes whatever MP3 bytes LAME returns; zero bytes is normal
     * while LAME is still collecting input. Returns false on a native error code or a write error.
     */
    public final boolean encodeChunk(byte[] pcm, int offset, int lengthBytes) {
        int frames = lengthBytes / blockAlign;
        ensureMp3Capacity(frames);
        int mp3Bytes = lameEncoder.encode(pcm, offset, frames, mp3Buffer);
        if (mp3Bytes < 0 || mp3Bytes > mp3Buffer.length) {
            Log.e(TAG, "LAME encode failed: " + mp3Bytes);
            return false;
        }
        if (mp3Bytes == 0) {
            return true;
        }

        try {
            output.write(mp3Buffer, 0, mp3Bytes);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Unable to write MP3 output", e);
            return false;
        }
    }

    private void ensureMp3Capacity(int frames) {
        int required = mp3BufferSize(frames);
        // The buffer only grows; it is never shrunk.
        if (mp3Buffer.length < required) {
            mp3Buffer = new byte[required];
        }
    }

    // Worst-case LAME output size for the given number of samples.
    private static int mp3BufferSize(int sampleCapacity) {
        // Computes 1.25 × samples plus 7200 bytes, rounded up: 8192 samples need 7200 + 10240 =
        // 17440 bytes.
        int safeSamples = Math.max(0, sampleCapacity);
        return 7200 + (safeSamples * 5 + 3) / 4;
    }
}
