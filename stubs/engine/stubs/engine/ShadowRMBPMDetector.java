// Stands in for the native tempo detector behind com.midatia.core.RMBPMDetector: it counts onsets in
// the 16-bit mono PCM it is given (a frame whose energy rises above twice the mean of the second
// before it) and answers the mean spacing of the onsets as beats per minute; 0 with fewer than two.
// No further DSP.
package stubs.engine;

import com.midatia.core.RMBPMDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMBPMDetector.class, isInAndroidSdk = false)
public class ShadowRMBPMDetector {
    static final Map<Long, Detector> OPEN = new ConcurrentHashMap<>();
    static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    static final class Detector {
        int rate, frame, filled;
        double sum;
        final List<Double> energies = new ArrayList<>();
        final List<Integer> onsets = new ArrayList<>();

        void frameDone() {
            double e = sum / frame;
            int i = energies.size();
            int from = Math.max(0, i - rate / frame);
            double mean = 0;
            for (int k = from; k < i; k++) mean += energies.get(k);
            mean = i > from ? mean / (i - from) : 0;
            int last = onsets.isEmpty() ? -rate : onsets.get(onsets.size() - 1);
            // onsets at most 240 a minute
            if (i > 0 && e > 2 * mean && e > energies.get(i - 1) && e > 100 && (i - last) * frame >= rate / 4) {
                onsets.add(i);
            }
            energies.add(e);
            sum = 0;
            filled = 0;
        }
    }

    @Implementation
    protected long Open(int sampleRate, int frameSize) {
        Detector d = new Detector();
        d.rate = sampleRate;
        d.frame = Math.max(1, frameSize);
        long h = NEXT_HANDLE.getAndIncrement();
        OPEN.put(h, d);
        return h;
    }

    @Implementation
    protected int AppendShortPCM(long handle, byte[] data, int offset, int len) {
        Detector d = OPEN.get(handle);
        if (d == null || data == null) return 0;
        int end = Math.min(data.length, offset + len) - 1;
        for (int i = Math.max(0, offset); i < end; i += 2) {
            double v = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            d.sum += v * v;
            if (++d.filled == d.frame) d.frameDone();
        }
        return len;
    }

    @Implementation
    protected int GetBPM(long handle) {
        Detector d = OPEN.get(handle);
        if (d == null || d.onsets.size() < 2) return 0;
        int span = d.onsets.get(d.onsets.size() - 1) - d.onsets.get(0);
        return (int) Math.round(60.0 * d.rate * (d.onsets.size() - 1) / ((double) span * d.frame));
    }

    @Implementation
    protected int Close(long handle) {
        return OPEN.remove(handle) != null ? 1 : 0;
    }
}
