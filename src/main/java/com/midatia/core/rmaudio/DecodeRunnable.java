/*
 * The decode thread of an RMAudioFile: feeds the extractor's samples to the decoder and pushes the
 * decoded PCM (through the resampler when the source format differs from the client format) into
 * the file's client buffer, dropping the frames a seek landed before its target. It waits while a
 * seek runs or the buffer is full, sets readEof at the end of the stream and clears bRun when
 * closeFile sets bQuite.
 */
package com.midatia.core.rmaudio;

import android.media.MediaCodec;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Runs on its own thread until bQuite is set. Each pass holds resetLock, so code that takes the
 * same lock never sees a half-done step. In one pass, step feeds one compressed sample to the
 * codec and drains one decoded block, and push converts that block and queues it to the client
 * buffer. A runtime failure in a pass ends reading by setting readEof, and the finally block
 * clears bRun however the loop ends.
 */
public class DecodeRunnable implements Runnable {
    private static final long TIMEOUT_US = 10000;
    public final RMAudioFile file;

    public DecodeRunnable(RMAudioFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        RMAudioFile f = this.file;
        try {
            while (!f.bQuite) {
                // Waits 1 ms per pass without decoding. After the end of the stream the loop stays
                // here until something clears readEof or sets bQuite.
                if (f.bSeeking || f.readEof) {
                    sleep();
                    continue;
                }
                f.resetLock.lock();
                try {
                    step(f);
                } catch (RuntimeException e) {
                    Log.e("RMAudioFile", "decode failed: " + e);
                    f.readEof = true;
                } finally {
                    f.resetLock.unlock();
                }
            }
        } finally {
            f.bRun = false;
        }
    }

    private void step(RMAudioFile f) {
        MediaCodec codec = f.mediaDecode;
        // mbEof stops the feeding once the end-of-stream input was queued. Output keeps draining
        // until the codec returns that flag, which sets readEof below.
        if (!f.mbEof) {
            int in = codec.dequeueInputBuffer(TIMEOUT_US);
            if (in >= 0) {
                ByteBuffer buf = codec.getInputBuffer(in);
                int n = f.mediaExtractor.readSampleData(buf, 0);
                if (n < 0) {
                    codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    f.mbEof = true;
                } else {
                    codec.queueInputBuffer(in, 0, n, f.mediaExtractor.getSampleTime(), 0);
                    f.mediaExtractor.advance();
                }
            }
        }
        int out = codec.dequeueOutputBuffer(f.decodeBufferInfo, TIMEOUT_US);
        // A negative index is a timeout or a format or buffer change notice, so the pass ends and
        // run tries again.
        if (out < 0) {
            return;
        }
        MediaCodec.BufferInfo info = f.decodeBufferInfo;
        ByteBuffer data = codec.getOutputBuffer(out);
        if (data != null && info.size > 0) {
            byte[] pcm = new byte[info.size];
            data.position(info.offset);
            data.get(pcm, 0, info.size);
            push(f, pcm);
        }
        codec.releaseOutputBuffer(out, false);
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            f.readEof = true;
        }
    }

    private void push(RMAudioFile f, byte[] pcm) {
        byte[] client = pcm;
        int size = pcm.length;
        if (f.needResample && f.resample != null) {
            AudioStreamDesc src = f.getSrcASBD();
            // Float PCM uses 4 bytes per sample, other encodings 2. The max keeps the divisor
            // above zero.
            int srcFrameBytes = Math.max(1, src.channelCount * (src.pcmEncoding == android.media.AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2));
            byte[] dst = new byte[Math.max(f.resample.getOutBufferSize(), size * 8)];
            int frames = f.resample.resample(0, size / srcFrameBytes, 0, pcm, dst);
            client = dst;
            size = frames * f.getClientASBD().bytesPerFrame;
        }
        int bytesPerFrame = f.getClientASBD().bytesPerFrame;
        // Example: with mDropSample 300 and 4-byte frames, a 1024-byte block gives skip =
        // min(1024, 1200) = 1024, so all 256 frames are dropped and 44 stay owed.
        int skip = (int) Math.min(size, f.mDropSample * bytesPerFrame);
        if (skip > 0) {
            f.mDropSample -= skip / bytesPerFrame;
        }
        if (size - skip <= 0) {
            return;
        }
        ByteBuffer chunk = ByteBuffer.wrap(client, skip, size - skip).slice();
        // Retries every 1 ms while the client buffer refuses the block. A seek or close drops the
        // block instead.
        while (!f.pushToClient(chunk, size - skip)) {
            if (f.bQuite || f.bSeeking) {
                return;
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
