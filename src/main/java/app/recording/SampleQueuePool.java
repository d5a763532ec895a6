/*
 * Holds one queue of level pairs per track, plus a shared pool for recycling the pairs.
 */
package app.recording;

import app.bravinix.handlers.ShortPair;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SampleQueuePool {
    /**
     * Static, so every instance shares it; it keeps at most 512 released pairs.
     */
    public static final Pools.SynchronizedPool<ShortPair> pool = new Pools.SynchronizedPool<>(512);

    /**
     * One level queue per track.
     */
    public final ArrayList<ConcurrentLinkedQueue<ShortPair>> queues = 
            new ArrayList<ConcurrentLinkedQueue<ShortPair>>();
}
