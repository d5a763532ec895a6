/*
 * Wraps a native loudness-normalization handle that the constructor opens from a target loudness,
 * true peak and loudness range. Callers push 16-bit PCM bytes in, pull processed bytes out, and
 * call close once to release the handle; every call does nothing while the handle is zero.
 */
package com.midatia.core.ffmpeg;

public class RMFFLoundNorm {
    public long handle = 0L;

    public RMFFLoundNorm(double targetLoundness,double truePeak,double loudnessRange){
        handle = OpenLoundNorm(targetLoundness,truePeak,loudnessRange);
    }

    private native long OpenLoundNorm(double targetLoudness,double truePeak,double loudnessRange);
    private native int PushPCM16Buffer(long handle,byte[] data,int offset,int size);
    private native int PullData(long handle,byte[] data,int offset,int size);
    private native void Close(long handle);

    final public void pushData(byte[] data,int size){
        if (handle != 0L) {
            PushPCM16Buffer(handle,data,0,size);
        }
    }
    final public int pullData(byte[] data,int size){
        if(handle != 0L){
           return PullData(handle,data,0,size);
        }
        return 0;
    }
    final public void close(){
        if(handle != 0L){
            Close(handle);
            // Zeroing after Close makes a second close, and any later push or pull, a no-op
            // instead of a call on a released handle.
            handle = 0L;
        }
    }

}
