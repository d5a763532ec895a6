/*
 * Wraps a native tempo detector: the constructor opens it at 44100 Hz with frame size 512,
 * appendPCM feeds raw PCM bytes, and getBpm reads the current estimate. With a handle of 0 both
 * calls do nothing and getBpm returns 0, and finalize closes the native side and zeroes the
 * handle.
 */
package com.midatia.core;

public class RMBPMDetector {
    public long nativeHandle = 0;
    public RMBPMDetector(){
        nativeHandle = Open(44100,512);
    }

    /**
     * 追加音频数据
     */
    public final void appendPCM(byte[] shorts,int shortSize) {
        if (nativeHandle != 0) {
            AppendShortPCM(nativeHandle, shorts,0, shortSize);
        }
    }

    /**
     * 获取BPM
     */
    public final int getBpm(){
        if (nativeHandle != 0) {
            return GetBPM(nativeHandle);
        }
        return 0;
    }

    private native long Open(int nSampleRate, int nFrameSize);//初始化


    private native int AppendShortPCM(long nHandle,byte[] data,int nOffset,int nLen);//写PCM数据

    private native int GetBPM(long nHandle);//获取BPM


    private native int Close(long nHandle);

    @Override
    public final void finalize() {
        if (nativeHandle != 0) {
            Close(nativeHandle);
            nativeHandle = 0;
        }
    }
}
