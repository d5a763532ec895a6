/*
 * Declares static native entry points for a mute remover, each addressed by the long value that
 * open returns; the handle field only stores such a value for callers.
 */
package com.midatia.core.RMAudioLib;

public class RMMuteRemover {
    public long handle;

    public static native long open(long p1, long p2, int p3);
    //nativeHandle
    public static native long close(long p1);
    //nativeHandle
    public static native int getProcSample(long p1);
    public static native int readProcData(long p1, byte[] p2, int p3);
    public static native boolean appendPCM16(long p1, byte[] p2, int p3);
    //nativeHandle
    public static native boolean endAppendPCM(long p1);
    // nativeHandle: true once the remover has hit an error
    public static native boolean hasError(long p1);
}
