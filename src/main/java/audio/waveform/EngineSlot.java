/*
 * Cache entry holding an open engine and the earliest time to retry opening it.
 */
package audio.waveform;

import com.midatia.core.RMEny;

public final class EngineSlot {
    public RMEny engine;
    public long retryTime;
}
