/*
 * Wraps a native PCM file handle from the RMPCMWriteLib library; the constructor opens the path,
 * passing 1 to the native open when mode equals MODE_READ and 0 for any other mode. read works
 * only in MODE_READ and otherwise returns 0, seek needs an open handle, and close zeroes the
 * handle so that repeated close calls do nothing.
 */
package com.midatia.core;

public class RMPCMFileWriter {
    public static final int MODE_READ = 0x000002;
    public long nativeHandle = 0;
    public final int mode;

    public RMPCMFileWriter(String strFilePath, int mode) {
        this.mode = mode;
        nativeHandle = OpenPCMFile(strFilePath, (mode == MODE_READ) ? 1 : 0);
    }

    public final int read(byte[] cWaveData,int nLen) {
        if (nativeHandle != 0 && mode == MODE_READ) {
            return PCMReadData(nativeHandle, cWaveData,0,nLen);
        }
        return 0;
    }

    public final void seek(long seek) {
        if (nativeHandle != 0) {
            PCMSeek(nativeHandle, seek);
        }
    }

    public final void close() {
        if (nativeHandle != 0) {
            ClosePCMFile(nativeHandle);
            nativeHandle = 0;
        }
    }

    public native long OpenPCMFile(String mParm0, int mode);

    public native int PCMWriteFileData(long nHandle,byte[] buf,int offset, int len);

    public native int PCMReadData(long nHandle, byte[] buf,int offset, int len);

    public native void PCMSeek(long nHandle, long seek);

    public native void ClosePCMFile(long nHandle);

    static {
        System.loadLibrary("RMPCMWriteLib");
    }

    public native long PCMFileLen(long nHandle);

}
