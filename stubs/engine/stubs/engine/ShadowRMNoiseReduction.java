// Stands in for the native audio engine library RMAudioProcessLib's profile noise reduction:
// com.midatia.core.RMNoiseReduction's natives pass the frames through unchanged (no DSP here).
package stubs.engine;

import com.midatia.core.RMNoiseReduction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMNoiseReduction.class, isInAndroidSdk = false)
public class ShadowRMNoiseReduction {
    static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected static long OpenNoiseReduction() {
        return NEXT.getAndIncrement();
    }

    @Implementation
    protected static boolean SetProfile(long handle, ByteBuffer profile, int count) {
        return handle != 0 && profile != null && count > 0;
    }

    /** Copies frames 16-bit stereo frames from in to out; returns the frames copied. */
    @Implementation
    protected static int Process(long handle, ByteBuffer in, int frames, ByteBuffer out, boolean last,
                                 float reductionDb, float sensitivity, int smoothingBands) {
        if (handle == 0 || in == null || out == null || frames < 0) {
            return -1;
        }
        int n = Math.min(frames * 4, Math.min(in.capacity(), out.capacity())) / 4;
        for (int i = 0; i < n * 4; i++) {
            out.put(i, in.get(i));
        }
        return n;
    }
}
