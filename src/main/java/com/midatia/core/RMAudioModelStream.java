/*
 * Describes one source-file segment of a clip, with its file path, start and end positions, left
 * and right channel types and a reverse flag, and pools instances in a shared Pools.SimplePool of size
 * 512, separate from RMAudioModel's pool. RMAudioModel.recycle sends each of its streams here, and
 * reset clears every field before release.
 */
package com.midatia.core;

public class RMAudioModelStream {

    // Pool of reusable instances
    private static final androidx.core.util.Pools.SimplePool<RMAudioModelStream> sPool = new androidx.core.util.Pools.SimplePool<>(512);

    public String filePath;
    public long startPos;
    public long endPos;
    public int nLeftChannelType;
    public int nRightChannelType;
    /**
     * Held as an int rather than a boolean; reset sets it back to 0.
     */
    public int bAudioReverse;

    public RMAudioModelStream(String filePath, long startPos, long endPos, int nLeftChannelType, int nRightChannelType, int bAudioReverse) {
        this.filePath = filePath;
        this.startPos = startPos;
        this.endPos = endPos;
        this.nLeftChannelType = nLeftChannelType;
        this.nRightChannelType = nRightChannelType;
        this.bAudioReverse = bAudioReverse;
    }

    private RMAudioModelStream() {

    }

    public static RMAudioModelStream obtain() {
        RMAudioModelStream instance = sPool.acquire();
        return (instance != null) ? instance : new RMAudioModelStream();
    }


    public static void recycle(RMAudioModelStream stream) {
        if (stream != null) {
            stream.reset();
            sPool.release(stream);
        }
    }

    private void reset() {
        filePath = null;
        startPos = 0;
        endPos = 0;
        nLeftChannelType = 0;
        nRightChannelType = 0;
        bAudioReverse = 0;
    }
}
