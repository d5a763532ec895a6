/*
 * Encodes interleaved 16-bit PCM into AAC LC with Android's MediaCodec and writes it to a file as
 * a raw ADTS stream. start configures the codec, opens the output file and starts the codec, in
 * that order. write then collects bytes in a direct buffer; whenever a full 1024-sample frame is
 * present, feedEncoder queues it and drainEncoder writes the ready output to the file, each frame
 * behind a new ADTS header. close zero-pads the last partial frame, queues end of stream and
 * drains until the codec reports it. It then stops and releases the codec and closes the file,
 * while the started, closed and failed flags gate every step.
 */
package app.audio.source;


import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

public final class AacEncoder implements AudioEncoder {
    /**
     * Bytes per channel in one AAC frame: 1024 samples of 2 bytes each, which is why feedEncoder
     * advances sampleCount by 1024 per frame.
     */
    private static final int AAC_FRAME_BYTES_PER_CHANNEL = 2048;
    private static final int ADTS_HEADER_SIZE = 7;
    /**
     * Number of consecutive empty 10 ms polls allowed while waiting for end of stream, about one
     * second in all.
     */
    private static final int EOS_MAX_TRIES = 100;
    /**
     * Scales the size of adtsBuffer; drainEncoder fails on any encoded frame that does not fit in
     * it together with its header.
     */
    private static final int INPUT_READER_BYTES_PER_CHANNEL = 20480;
    private static final String MIME_TYPE = "audio/mp4a-latm";
    /**
     * Per-channel byte capacity of pcmBuffer; for stereo that is 81920 bytes, room for twenty
     * 4096-byte frames.
     */
    private static final int PCM_BUFFER_FRAMES_PER_CHANNEL = 40960;
    /**
     * Scratch array in which drainEncoder builds each header-plus-payload frame so it goes out in
     * one write; at least 8192 bytes, for example 40960 for stereo.
     */
    public final byte[] adtsBuffer;
    public final EncoderConfig config;
    /**
     * Null before start and after releaseCodec.
     */
    public MediaCodec codec;
    public final MediaCodec.BufferInfo bufferInfo;
    /**
     * Bytes in one input frame: 4096 for stereo, 2048 for mono.
     */
    public final int frameSize;
    /**
     * All zeros; close uses it to pad the final partial frame up to frameSize.
     */
    public final byte[] paddingBuffer;
    /**
     * Stays in write mode between calls, so its position is the count of PCM bytes not yet sent to
     * the codec.
     */
    public final ByteBuffer pcmBuffer;
    public File outputFile;
    public final String path;
    /**
     * Buffers file writes in 64 KiB blocks; close closes it and sets it to null.
     */
    public BufferedOutputStream outputStream;

    public boolean failed = false;
    public boolean started = false;
    public boolean closed = false;
    /**
     * Per-channel samples queued so far; each input presentation time is derived from it.
     */
    public long sampleCount = 0;

    /**
     * All buffers are sized once from config.channels, so the channel count must be final before
     * construction; nothing is opened until start.
     */
    public AacEncoder(String path, EncoderConfig config) {
        this.path = path;
        this.config = config;
        frameSize = AAC_FRAME_BYTES_PER_CHANNEL * config.channels;
        pcmBuffer = ByteBuffer.allocateDirect(
                PCM_BUFFER_FRAMES_PER_CHANNEL * config.channels);
        pcmBuffer.clear();
        adtsBuffer = new byte[Math.max(INPUT_READER_BYTES_PER_CHANNEL * config.channels, 8192)];
        paddingBuffer = new byte[frameSize];
        bufferInfo = new MediaCodec.BufferInfo();
    }

    public static void verifyCodec(MediaCodecInfo codecInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            codecInfo.isSoftwareOnly();
            return;
        }

        String normalizedName = codecInfo.getName().toLowerCase(Locale.US);
        if (!normalizedName.startsWith("omx.google.")
                && !normalizedName.startsWith("c2.android.")
                && !normalizedName.startsWith("c2.google.")) {
            normalizedName.contains(".sw.");
        }
    }

    // Writes the 7-byte ADTS header for one AAC frame of the given total length.
    public final void writeAdtsHeader(byte[] header, int frameLength) {
        int sampleRateIndex;
        // Maps the rate to its ADTS sampling-frequency index; any rate not listed falls back to
        // index 4, the 44100 Hz entry.
        switch (config.sampleRate) {
            case 96000:
                sampleRateIndex = 0;
                break;
            case 88200:
                sampleRateIndex = 1;
                break;
            case 64000:
                sampleRateIndex = 2;
                break;
            case 48000:
                sampleRateIndex = 3;
                break;
            case 44100:
                sampleRateIndex = 4;
                break;
            case 32000:
                sampleRateIndex = 5;
                break;
            case 24000:
                sampleRateIndex = 6;
                break;
            case 22050:
                sampleRateIndex = 7;
                break;
            case 16000:
                sampleRateIndex = 8;
                break;
            case 12000:
                sampleRateIndex = 9;
                break;
            case 11025:
                sampleRateIndex = 10;
                break;
            case 8000:
                sampleRateIndex = 11;
                break;
            case 7350:
                sampleRateIndex = 12;
                break;
            default:
                sampleRateIndex = 4;
                break;
        }

        // The channel count fills a 3-bit field: its high bit goes into byte 2 and its low two
        // bits into byte 3. For stereo at 44100 Hz, byte 2 is 0x40 + (4 << 2) = 0x50 and byte 3
        // starts with 0x80.
        int channels = config.channels;
        // Bytes 0 and 1 carry the 12-bit sync word and the ID, layer and protection-absent bits,
        // so no CRC follows and the header stays 7 bytes.
        header[0] = (byte) 0xFF;
        header[1] = (byte) 0xF9;
        // The 0x40 puts AAC LC in the profile field, matching the profile requested in start.
        header[2] = (byte) (0x40 + (sampleRateIndex << 2) + (channels >> 2));
        // frameLength is a 13-bit field spread over bytes 3 to 5. A 371-byte payload gives a
        // length of 378, which yields 0 in the low bits here, 47 in byte 4 and 0x5F in byte 5.
        header[3] = (byte) (((channels & 3) << 6) + (frameLength >> 11));
        header[4] = (byte) ((frameLength & 0x7FF) >> 3);
        // The low five bits here and the top six of byte 6 set buffer fullness to all ones, the
        // variable-bitrate value; the last two bits declare one raw data block per frame.
        header[5] = (byte) (((frameLength & 7) << 5) | 0x1F);
        header[6] = (byte) 0xFC;
    }

    /**
     * Copies every output buffer the codec has ready to the file and returns false on any failure.
     * With endOfStream false it polls without waiting and returns true once nothing is ready. With
     * it true, each poll waits 10 ms, and the method returns true only after the end-of-stream
     * buffer, or false after EOS_MAX_TRIES empty polls in a row.
     */
    public final boolean drainEncoder(boolean endOfStream) {
        byte[] header = adtsBuffer;
        MediaCodec.BufferInfo info = bufferInfo;
        // Reset to zero after each real output buffer, so only an unbroken run of empty polls ends
        // the wait.
        int eosTries = 0;
        while (true) {
            try {
                int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000L : 0L);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream) {
                        return true;
                    }
                    eosTries++;
                    if (eosTries >= EOS_MAX_TRIES) {
                        Log.e("RMADTSRecorder", "Timed out waiting for AAC EOS");
                        return false;
                    }
                } else {
                    // A format change has nothing to write, so the loop simply polls again.
                    if (index != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        if (index < 0) {
                            // Any other status code ends a normal drain quietly but counts as a
                            // failure while waiting for end of stream.
                            return !endOfStream;
                        }

                        boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Codec-config buffers are dropped because every ADTS header already
                        // carries the profile, rate and channels; empty buffers are only released.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                            ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                            // A frame too large for adtsBuffer is released and fails the drain
                            // rather than being written truncated.
                            if (outputBuffer == null || info.size + ADTS_HEADER_SIZE > header.length) {
                                codec.releaseOutputBuffer(index, false);
                                return false;
                            }
                            // Position and limit come from info so that only this frame's bytes
                            // are copied.
                            outputBuffer.position(info.offset);
                            outputBuffer.limit(info.offset + info.size);
                            // The length field counts the header itself, for example 7 + 371 =
                            // 378.
                            int adtsLength = ADTS_HEADER_SIZE + info.size;
                            writeAdtsHeader(header, adtsLength);
                            outputBuffer.get(header, ADTS_HEADER_SIZE, info.size);
                            outputStream.write(header, 0, adtsLength);
                        }
                        // Every buffer, written or skipped, goes back to the codec before the next
                        // dequeue.
                        codec.releaseOutputBuffer(index, false);
                        if (eos) {
                            return true;
                        }
                        eosTries = 0;
                    }
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Sends exactly one frame from the front of pcmBuffer to the codec and then drains ready
     * output without waiting. It returns false, sending nothing, when less than a frame is
     * pending. The input dequeue has no timeout, so the call blocks until the codec frees an input
     * buffer.
     */
    public final boolean feedEncoder() {
        ByteBuffer pendingPcm = pcmBuffer;
        if (pendingPcm.position() < frameSize) {
            return false;
        }

        int inputIndex = codec.dequeueInputBuffer(-1L);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
            if (inputBuffer == null) {
                Log.e("RMADTSRecorder", "AAC input buffer is unavailable");
                return false;
            }
            inputBuffer.clear();
            // Right after clear the limit equals the buffer's capacity, the most one queue call
            // can carry.
            int inputCapacity = inputBuffer.limit();
            if (inputCapacity < frameSize) {
                Log.e("RMADTSRecorder", "AAC input buffer is too small: " + inputCapacity);
                return false;
            }

            // flip switches to read mode, and the temporary limit lets put copy only the first
            // frameSize bytes. compact then moves the rest to the front and returns to write mode;
            // with 5000 stereo bytes pending, 4096 go to the codec and 904 remain, at position
            // 904.
            pendingPcm.flip();
            int originalLimit = pendingPcm.limit();
            pendingPcm.limit(frameSize);
            inputBuffer.put(pendingPcm);
            pendingPcm.limit(originalLimit);
            pendingPcm.compact();

            // Timestamp of the frame's first sample: after 43 frames sampleCount is 44032, which
            // gives 998458 µs at 44100 Hz.
            long presentationTimeUs = sampleCount * 1000000L / config.sampleRate;
            try {
                codec.queueInputBuffer(inputIndex, 0, frameSize, presentationTimeUs, 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
            // Advanced only after a successful queue, so timestamps stay contiguous.
            sampleCount += 1024L;
        }
        // Draining after every frame keeps finished output from piling up inside the codec.
        return drainEncoder(false);
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        // Calls made before start, after close or after a failure are ignored without any error,
        // and so are invalid ranges.
        if (!started || closed || failed) {
            return;
        }
        if (data == null || offset < 0 || length < 0 || offset + length > data.length) {
            return;
        }

        int remaining = length;
        int currentOffset = offset;
        // Copies data in pieces no larger than the free space in pcmBuffer and feeds whole frames
        // after each piece. The inner loop leaves fewer than frameSize bytes pending, so the next
        // piece always finds room; once failed is set, the rest of data is dropped.
        while (remaining > 0 && !failed) {
            int copied = Math.min(remaining, pcmBuffer.remaining());
            pcmBuffer.put(data, currentOffset, copied);
            currentOffset += copied;
            remaining -= copied;

            while (pcmBuffer.position() >= frameSize && !failed) {
                if (!feedEncoder()) {
                    failed = true;
                }
            }
        }
    }

    @Override
    public void close() {
        // Runs only once, because closed is set before any work. After a failure the encoding
        // steps are skipped, but the codec and file are still released.
        if (closed) {
            return;
        }
        closed = true;

        if (started && !failed) {
            // Zero padding rounds the last partial frame up to a full one: 1000 pending stereo
            // bytes get 3096 zeros.
            int pendingBytes = pcmBuffer.position();
            if (pendingBytes > 0) {
                pcmBuffer.put(paddingBuffer, 0, frameSize - pendingBytes);
                if (!feedEncoder()) {
                    failed = true;
                }
            }
            if (!failed) {
                // End of stream is an empty input buffer flagged END_OF_STREAM, stamped with the
                // time that follows the last frame; drainEncoder(true) then waits for the codec's
                // final output.
                boolean eosQueued = false;
                try {
                    int inputIndex = codec.dequeueInputBuffer(-1L);
                    if (inputIndex >= 0) {
                        long presentationTimeUs = sampleCount * 1000000L / config.sampleRate;
                        codec.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        eosQueued = true;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (!eosQueued || !drainEncoder(true)) {
                    failed = true;
                }
            }
        }

        if (codec != null) {
            // stop is called only on a codec that was started; release runs either way.
            if (started) {
                try {
                    codec.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            releaseCodec();
            started = false;
        }

        // The file is closed only after the final drain has written into it, and a failed close
        // also sets failed.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            outputStream = null;
        }
    }

    /**
     * Exceptions from release are logged and ignored; nulling the field makes later calls do
     * nothing.
     */
    public final void releaseCodec() {
        if (codec != null) {
            try {
                codec.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            codec = null;
        }
    }

    @Override
    public boolean start() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, config.sampleRate, config.channels);
            // Profile value 2 is AAC LC, which matches the profile bits written into every ADTS
            // header.
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            verifyCodec(codec.getCodecInfo());
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCodec();
            return false;
        }

        outputFile = new File(path);
        try {
            // Opening the stream creates or truncates the file at path.
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile), 65536);
        } catch (IOException e) {
            e.printStackTrace();
            releaseCodec();
            return false;
        }

        try {
            codec.start();
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    failed = true;
                }
                outputStream = null;
            }
            releaseCodec();
            return false;
        }

        started = true;
        return true;
    }
}
