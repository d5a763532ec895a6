/*
 * Exposes RMAudioFile to native code through @Keep methods. init registers the class with the
 * native side, createFile builds an instance, and the other calls forward to the wrapped file.
 * readPCMBuffer stages decoded data in a private direct ByteBuffer through readPCMBuffer2 and
 * copies it into the caller's array, treating each frame as 4 bytes.
 */
package com.midatia.core.rmaudio;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

public class RMAudioFileEx {


    private static native void JVMInit(Class audioClass);
    private static native void JVMUnInit();

    private final ByteBuffer byteBuffer;
    private final RMAudioFile rmAudioFile;

    {
       // 2 * 2 * 40960 gives 163840 bytes of staging space.
       int bufferSize = 2 * 2 * 40960;
        byteBuffer = ByteBuffer.allocateDirect(bufferSize);
    }

    @Keep
    public static ClassLoader getClassLoader()  {
        return RMAudioFileEx.class.getClassLoader();
    }

    @Keep
    public static void init() {
        JVMInit(RMAudioFileEx.class);
    }
    @Keep
    public static RMAudioFileEx createFile(String path){
        return new RMAudioFileEx(path);
    }
    @Keep
    public RMAudioFileEx(String path){
        this.rmAudioFile = new RMAudioFile(path);
    }
    @Keep
    public void closeFile(){
        this.rmAudioFile.closeFile();
    }
    @Keep
    public boolean isOpen(){
        return this.rmAudioFile.isOpen();
    }
    @Keep
    public long totalSample(){
        return this.rmAudioFile.totalSample();
    }
    @Keep
    public long durationUS(){
        return rmAudioFile.durationUS();
    }
    @Keep
    public void seekToFrame(long samplePtr){
        this.rmAudioFile.seekToFrame(samplePtr);
    }
    @Keep
    public int readPCMBuffer(byte[] dst,int maxBytesPerFrame) {

        // Chunk size in frames is the cache capacity / 2 / 4; a 44100-byte cache gives 5512
        // frames, or 22048 bytes, which always fits in the cache.
        final int _nMaxFrameSize = rmAudioFile.getMaxCache() / 2 / 4;
        final int _nSafeSampleRequest = Math.min(_nMaxFrameSize,maxBytesPerFrame);

        // maxBytesPerFrame is used as a frame count. This waits in 1 ms steps until the first
        // chunk is cached or the decoder reached EOF.
        while ( !rmAudioFile.isReadEof() && rmAudioFile.getCurrentDataSize() < _nSafeSampleRequest * 4){
            try {
                Thread.sleep(1);
            }catch (InterruptedException e){

            }
        }

        byteBuffer.clear();

        int actualReadFrameSize = 0;
        // Repeats until the requested frames are copied: it sleeps 200 ns when nothing is ready
        // and stops on -1.
        while (actualReadFrameSize < maxBytesPerFrame) {
            int restFrame = Math.min(maxBytesPerFrame - actualReadFrameSize,_nMaxFrameSize);
            int nRead = rmAudioFile.readPCMBuffer2(byteBuffer,restFrame);
            if (nRead > 0) {
               int byteBufferBaseOffset = byteBuffer.arrayOffset();
               byte[] sourceByteArray = byteBuffer.array();
                for ( int i = 0 ; i < nRead * 4 ; ++i) {
                    // Each chunk is appended after the frames already copied, at 4 bytes per
                    // frame.
                    dst[actualReadFrameSize * 4 + i] = sourceByteArray[i + byteBufferBaseOffset];
                }
               actualReadFrameSize += nRead;
            }else if (nRead == 0) {
                try {
                    Thread.sleep(0, 200);
                } catch (InterruptedException ignored) {
                }
            } else if (nRead < 0) {
                break;
            }
        }
        // After EOF this can be fewer frames than requested.
        return actualReadFrameSize;
    }
}
