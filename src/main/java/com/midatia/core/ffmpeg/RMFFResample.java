/*
 * Wraps a native resampler handle that the constructor opens once and the finalizer releases.
 * resample converts bytes from a source array into a destination array through that handle, and
 * getOutBufferSize reports the destination size the native side works with.
 */
package com.midatia.core.ffmpeg;

public class RMFFResample {

    public final long handle;

    public RMFFResample(int nbSamples, int channelCount, int sampleRate, int format, int conventSampleRate) {

        // Bytes per sample is fixed at 2 and the signed flag at 1; the caller supplies the input
        // rate, the output rate and the format code.
        handle = OpenResample(nbSamples,channelCount,2,sampleRate,conventSampleRate,format,1);
    }
    private native long OpenResample(int nbSamples, int channelCount, int bytesPerSample, int sampleRate, int outSampleRate, int format, int isSigned);
    private native int GetOutBufferSize(long handle);
    private native void Close(long handle);
    private native int Resample(long handle, byte[] src, int srcOffset, int srcSaples, byte[] dst, int dstOffset);

    final public int getOutBufferSize(){
        return GetOutBufferSize(handle);
    }

    final public int resample(int srcOffset, int srcSamples, int dstOffset, byte[] src, byte[] dst){
        // A zero handle means the open failed, so resample then returns 0 frames without calling
        // native code.
        if(handle != 0L){
            return Resample(handle, src,srcOffset,srcSamples,dst,dstOffset);
        }else{
            return 0;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        if (handle != 0L) {
            Close(handle);
        }
    }
}
