// Stands in for the native audio engine's loudness normaliser (com.midatia.core.ffmpeg.RMFFLoundNorm):
// no filtering and no loudness-range control. The level of the 16-bit PCM pushed so far is measured
// as its RMS in dBFS, and each pushed block comes out scaled by the gain that brings that level to the
// target loudness, limited so that no sample passes the true-peak ceiling (dBFS).
package stubs.engine;

import com.midatia.core.ffmpeg.RMFFLoundNorm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMFFLoundNorm.class, isInAndroidSdk = false)
public class ShadowRMFFLoundNorm {
    static final AtomicLong NEXT = new AtomicLong(1);
    static final Map<Long, Norm> OPEN = new ConcurrentHashMap<>();

    static final class Norm {
        double target, peak;
        double sumSquares;
        long samples;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
    }

    @Implementation
    protected long OpenLoundNorm(double targetLoudness, double truePeak, double loudnessRange) {
        Norm n = new Norm();
        n.target = targetLoudness;
        n.peak = truePeak;
        long handle = NEXT.getAndIncrement();
        OPEN.put(handle, n);
        return handle;
    }

    @Implementation
    protected int PushPCM16Buffer(long handle, byte[] data, int offset, int size) {
        Norm n = OPEN.get(handle);
        if (n == null || data == null) return 0;
        int count = size / 2;
        int max = 1;
        for (int i = 0; i < count; i++) {
            int s = (short) ((data[offset + i * 2] & 0xff) | (data[offset + i * 2 + 1] << 8));
            n.sumSquares += (double) s * s;
            max = Math.max(max, Math.abs(s));
        }
        n.samples += count;
        double rms = Math.sqrt(n.sumSquares / Math.max(1, n.samples)) / 32768.0;
        double gain = rms > 0 ? Math.pow(10.0, n.target / 20.0) / rms : 1.0;
        gain = Math.min(gain, Math.pow(10.0, n.peak / 20.0) * 32767.0 / max);
        for (int i = 0; i < count; i++) {
            int s = (short) ((data[offset + i * 2] & 0xff) | (data[offset + i * 2 + 1] << 8));
            int v = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(s * gain)));
            n.out.write(v);
            n.out.write(v >> 8);
        }
        return size;
    }

    @Implementation
    protected int PullData(long handle, byte[] data, int offset, int size) {
        Norm n = OPEN.get(handle);
        if (n == null || n.out.size() == 0) return 0;
        byte[] all = n.out.toByteArray();
        int len = Math.min(size, all.length);
        System.arraycopy(all, 0, data, offset, len);
        n.out.reset();
        n.out.write(all, len, all.length - len);
        return len;
    }

    @Implementation
    protected void Close(long handle) {
        OPEN.remove(handle);
    }
}
