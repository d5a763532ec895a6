/*
 * Recycles WaveModel instances under a class-wide lock. acquire hands out the oldest cached model,
 * or a new one with a 16384-short buffer. release resets a model and caches it while fewer than 30
 * are held.
 */
package audio.waveform;

import java.util.ArrayList;

public abstract class WaveModelPool {
    public static final ArrayList pool = new ArrayList();

    public static WaveModel acquire() {
        synchronized (WaveModelPool.class) {
            if (pool.isEmpty()) {
                WaveModel model = new WaveModel();
                model.buffer = new short[16384];

                return model;
            }

            return (WaveModel)pool.remove(0);
        }
    }

    public static void release(WaveModel model) {
        synchronized (WaveModelPool.class) {
            if (model == null) {
                return;
            }

            model.reset();

            if (pool.size() < 30) { // Keep at most 30 unused model slots cached for reuse.
                pool.add(model);
            }
        }
    }
}
