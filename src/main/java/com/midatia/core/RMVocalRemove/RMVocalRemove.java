/*
 * Wraps a native vocal remover opened with sample rate 44100; process always passes offset zero,
 * ignores the native return value and does nothing when Open returned 0.
 */
package com.midatia.core.RMVocalRemove;

public class RMVocalRemove {
    final public long handle;

    //java的人声消除器具柄
    private native long Open(int type, int sample_rate);
    private native int Process(long handle, byte[] buffer,int offset, int bufLen);

    public RMVocalRemove(int type){
        handle = Open(type, 44100);
    }

    public final void process(byte[] buffer,int bufLen){
        if(handle != 0){
            Process(handle,buffer,0,bufLen);
        }
    }
}
