/*
 * Wraps a native one-channel noise reducer of the RMNNRLib library; the constructor creates the
 * handle, Process denoises 16-bit samples (in place when in and out are the same array) and
 * returns the bytes written, and Delete frees the handle.
 */
package com.midatia.core;

public class RMRNNNR {
    public long handle;

    public RMRNNNR() {
        handle = Create();
    }

    public native long Create();

    public native int Process(long handle, byte[] in, int inOffset, int length, byte[] out, int outOffset, int outCapacity);

    public native void Delete(long handle);
}
