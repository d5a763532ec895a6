/*
 * Describes one audio clip on a track, with its position range, fade and trim lengths, overlap
 * flags and the source streams it plays, and reuses instances through a shared Pools.SimplePool built
 * with size 100. Callers take an instance from obtain, fill the public fields, and hand it back
 * with recycle or pushListToRecycle. Recycling also returns every stream in the streams array to
 * RMAudioModelStream's own pool and then clears all fields, so neither the model nor its streams
 * should be used after recycle.
 */
package com.midatia.core;

public class RMAudioModel {

    // Pool of reusable instances
    private static final androidx.core.util.Pools.SimplePool<RMAudioModel> sPool = new androidx.core.util.Pools.SimplePool<>(100);

    public long beginPos;
    public long endPos;
    public long fadeInLen;
    public long fadeOutLen;
    public boolean active;
    public long lTrimLen;
    public long rTrimLen;
    public boolean bFadeinOverlapped;
    public boolean bFadeOutOverlapped;
    public RMAudioModelStream[] streams;
    public int nTrackIndex;
    public int nAudioIndex;
    public String name;
    long handel;

    public RMAudioModel(long beginPos, long endPos, long fadeInLen, long fadeOutLen, boolean active, long lTrimLen, long rTrimLen, boolean bFadeinOverlapped, boolean bFadeOutOverlapped, int nTrackIndex, int nAudioIndex, String name, RMAudioModelStream[] streams, long handel) {
        this.beginPos = beginPos;
        this.endPos = endPos;
        this.fadeInLen = fadeInLen;
        this.fadeOutLen = fadeOutLen;
        this.active = active;
        this.lTrimLen = lTrimLen;
        this.rTrimLen = rTrimLen;
        this.bFadeinOverlapped = bFadeinOverlapped;
        this.bFadeOutOverlapped = bFadeOutOverlapped;
        this.streams = streams;
        this.nTrackIndex = nTrackIndex;
        this.nAudioIndex = nAudioIndex;
        this.name = name;
        this.handel = handel;
    }

    private RMAudioModel() {

    }

    /**
     * Either way the caller gets zeroed fields: a pooled instance was reset before release, and a
     * new one starts at Java defaults.
     */
    public static RMAudioModel obtain() {
        RMAudioModel instance = sPool.acquire();
        return (instance != null) ? instance : new RMAudioModel();
    }

    /**
     * A null array is ignored; null entries go on to recycle, which skips them.
     */
    public static void pushListToRecycle(RMAudioModel[] models) {
        if (models != null) {
            for (RMAudioModel model : models) {
                recycle(model);
            }
        }
    }

    public static void recycle(RMAudioModel model) {
        if (model != null) {
            // Streams are released before reset, because reset drops the array reference and they
            // could then no longer be reached.
            RMAudioModelStream[] streams = model.streams;
            if (streams != null) {
                for (RMAudioModelStream stream : streams) {
                    RMAudioModelStream.recycle(stream);
                }
            }
            model.reset();
            sPool.release(model);
        }

    }

    private void reset() {
        beginPos = 0;
        endPos = 0;
        fadeInLen = 0;
        fadeOutLen = 0;
        active = false;
        lTrimLen = 0;
        rTrimLen = 0;
        bFadeinOverlapped = false;
        bFadeOutOverlapped = false;
        nTrackIndex = 0;
        nAudioIndex = 0;
        name = null;
        streams = null;
        handel = 0;
    }
}
