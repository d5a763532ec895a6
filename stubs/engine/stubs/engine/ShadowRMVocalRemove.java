// Stands in for the native audio engine's vocal remover (com.midatia.core.RMVocalRemove.RMVocalRemove):
// on 16-bit stereo PCM, type 0 (remove the centre) puts L-R in both channels, any other type (keep
// the centre) (L+R)/2. No other DSP.
package stubs.engine;

import com.midatia.core.RMVocalRemove.RMVocalRemove;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMVocalRemove.class, isInAndroidSdk = false)
public class ShadowRMVocalRemove {
    static final AtomicLong NEXT = new AtomicLong(1);
    static final Map<Long, Integer> TYPES = new ConcurrentHashMap<>();

    @Implementation
    protected long Open(int type, int sampleRate) {
        long handle = NEXT.getAndIncrement();
        TYPES.put(handle, type);
        return handle;
    }

    @Implementation
    protected int Process(long handle, byte[] buffer, int offset, int bufLen) {
        Integer type = TYPES.get(handle);
        if (type == null || buffer == null) {
            return 0;
        }
        for (int i = offset; i + 3 < offset + bufLen && i + 3 < buffer.length; i += 4) {
            int l = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            int r = (short) ((buffer[i + 2] & 0xff) | (buffer[i + 3] << 8));
            int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, type == 0 ? l - r : (l + r) / 2));
            buffer[i] = buffer[i + 2] = (byte) v;
            buffer[i + 1] = buffer[i + 3] = (byte) (v >> 8);
        }
        return bufLen;
    }
}
