/*
 * Declares native WAV open, write and close calls; open returns a long, and write and close take a
 * long as their handle argument.
 */
package com.midatia.core;

public class RMWavFileWriter {


    public long nativeHandle;
    public native long open(String strFilePath, int nChannels, int nSampleRate);

    public native int write(long nHandle, byte[] pData, int nOffset, int nSize);

    public native void close(long nHandle);


}
