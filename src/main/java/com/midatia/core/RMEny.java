/*
 * Wraps a native waveform (energy) file handle of the AudioEnergyLib library. Mode 2 writes the
 * waveform file (path + ".wfm") of the audio at path while its PCM is fed through write (offset,
 * length in bytes, channel count, data); mode 1 opens the waveform file at path for read, which
 * fills frameCount 8-byte frames (left and right peaks), each over step source frames from
 * startPos, and returns their count, or -1 on failure. close zeroes the handle, so repeated close calls do
 * nothing.
 */
package com.midatia.core;

public class RMEny {
    public static final int MODE_READ = 1;
    public static final int MODE_WRITE = 2;
    public long handle = 0;
    public final String path;
    public final int mode;

    public RMEny(String path, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public final boolean open() {
        if (handle == 0) {
            handle = OpenEny(path, mode);
        }
        return handle != 0;
    }

    public final boolean isOpen() {
        return handle != 0;
    }

    public final int write(int offset, int length, int channels, byte[] data) {
        if (handle != 0 && mode == MODE_WRITE) {
            return EnyWrite(handle, data, offset, length, channels);
        }
        return 0;
    }

    public final int read(byte[] dst, int frameCount, long startPos, double step) {
        if (handle != 0 && mode == MODE_READ) {
            return EnyRead(handle, dst, frameCount, startPos, step);
        }
        return -1;
    }

    public final void close() {
        if (handle != 0) {
            CloseEny(handle);
            handle = 0;
        }
    }

    private static native long OpenEny(String path, int mode);

    private static native int EnyWrite(long handle, byte[] data, int offset, int length, int channels);

    private static native int EnyRead(long handle, byte[] dst, int frameCount, long startPos, double step);

    private static native void CloseEny(long handle);
}
