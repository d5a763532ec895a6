/*
 * Wraps a native profile noise reducer of the RMAudioProcessLib library. setProfile takes the
 * noise profile as a count of 4-byte values; process takes interleaved 16-bit stereo frames from
 * in and returns the frames it put into out (a negative value on failure); last lets it drain its
 * tail; flush ends the run and close frees the handle.
 */
package com.midatia.core;

import java.nio.ByteBuffer;

public class RMNoiseReduction {
    public long handle;

    public RMNoiseReduction() {
        handle = OpenNoiseReduction();
    }

    public final boolean setProfile(ByteBuffer profile, int count) {
        return handle != 0 && SetProfile(handle, profile, count);
    }

    public final void begin() {
        if (handle != 0) {
            Begin(handle);
        }
    }

    public final int process(ByteBuffer in, int frames, ByteBuffer out, boolean last, NoiseReductionParams params) {
        if (handle == 0) {
            return -1;
        }
        return Process(handle, in, frames, out, last, params.reductionDb, params.sensitivity, params.smoothingBands);
    }

    public final void flush() {
        if (handle != 0) {
            Flush(handle);
        }
    }

    public final void close() {
        if (handle != 0) {
            Close(handle);
            handle = 0;
        }
    }

    private static native long OpenNoiseReduction();

    private static native boolean SetProfile(long handle, ByteBuffer profile, int count);

    private static native void Begin(long handle);

    private static native int Process(long handle, ByteBuffer in, int frames, ByteBuffer out, boolean last, float reductionDb, float sensitivity, int smoothingBands);

    private static native void Flush(long handle);

    private static native void Close(long handle);
}
