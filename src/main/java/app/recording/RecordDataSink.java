/*
 * Receives captured PCM chunks and feeds them into the recorder: each chunk is written into the
 * shared input ring under its lock, passed to the input level tracker, counted as frames in the
 * active recording info and sampleCounter, and a single processing message 12 is requested.
 * onResult forwards the save result to stopAndNotify.
 */
package app.recording;

import com.google.android.gms.internal.ads.h0_2;
import com.midatia.core.RMRecordInfo.RecordInputInfo;
import com.midatia.core.RMRecordInfo.ResultCallback;

import app.audio.source.PcmConsumer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class RecordDataSink implements ResultCallback, PcmConsumer {
     public final RecordingServiceBinder recorder;

    public RecordDataSink(final RecordingServiceBinder recorder) {
        super();
        this.recorder = recorder;
    }

    @Override
    public void onResult(final boolean saved) {
        this.recorder.stopAndNotify(saved);
    }

    /**
     * Push the stereo audio samples inside [data] into the shared ring buffer,
     * then ask the handler to process the new samples.
     * @param length bytes (frames * Short.Byte * NumPcmChannels)
     */
    @Override
    public void onPcmData(final byte[] data, final int length) {
        final RecordingServiceBinder svc = this.recorder;

        final h0_2 ring = (h0_2) svc.audioFrameQueue.target;
        final byte[] ainRingData = (byte[]) ring.f;
        final int ainRingSize = ring.b;
        final ReentrantLock ainLock = (ReentrantLock) ring.g;
        if (length > 0 && length <= data.length)
        {
            ainLock.lock();
            try {
                // A chunk larger than the free space (ring.b minus ring.e) is dropped whole, never
                // written in part.
                if (ainRingSize - ring.e < length) {
                    // Not enough free space in the ring buffer: the chunk is dropped
                } else {
                    // The write wraps at the array end; e.g. ring.b 1024, ring.d 1000 and length
                    // 64 copy 24 bytes to 1000..1023 and 40 to 0..39, leaving ring.d at 40 and
                    // adding 64 to ring.e.
                    final int len = Math.min(length, ainRingSize - ring.d);
                    System.arraycopy(data, 0,
                                     ainRingData, ring.d,len);
                    final int remaining = length - len;
                    if (remaining > 0) {
                        System.arraycopy(data, len,
                                         ainRingData, 0,remaining);
                        ring.d = remaining;
                    } else {
                        ring.d = (ring.d + length) % ainRingSize;
                    }
                    ring.e = ring.e + length;
                }
            } finally { ainLock.unlock(); }
        }


        // The level tracker gets the chunk even when the ring dropped it or the length check
        // failed.
        svc.inputLevelTracker.feed(data, 0, length);

        final RecordInputInfo info = svc.activeRecInfo;
        if (info != null) {
            // Four bytes per 16-bit stereo frame, so 4096 bytes count as 1024 frames.
            final long extraSamples = (long) (length / (Short.BYTES * 2));
            info.timestampMs = info.timestampMs + extraSamples;
            if (info.durationMs == (0)) {
                // Filled only while still zero, from getSystemDelayMs scaled by 44.1 and truncated
                // to long.
                info.durationMs = (long) (svc.getSystemDelayMs() * 44.1F);
            }
        }

        // Request processing of the new data
        final int extraSamples = length / (Short.BYTES * 2);
                {
                    final AtomicBoolean pending = svc.flushPending;
                    if (extraSamples > 0) {
                        svc.sampleCounter.addAndGet(extraSamples);

                        // compareAndSet lets only one message 12 be queued until flushPending is
                        // cleared; if the send fails the flag is reset so a later chunk can
                        // request it again.
                        if (pending.compareAndSet(false, true) &&
                                !svc.handler.sendEmptyMessage(12)) {
                            pending.set(false);
                        }
                    }
                }

    }
    }
