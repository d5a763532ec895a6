// Stands in for the native audio engine's resampler: com.midatia.core.ffmpeg.RMFFResample's natives
// turn 16-bit (format 1) or float (format 3) PCM of the opened channel count and rate into 16-bit
// stereo at the opened output rate, the client format its callers read back (4 bytes a frame).
// No DSP: each output frame takes the nearest-earlier source frame, counted across calls so the
// output length follows the rate ratio; mono is duplicated, more than two channels are averaged.
package stubs.engine;

import com.midatia.core.ffmpeg.RMFFResample;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMFFResample.class, isInAndroidSdk = false)
public class ShadowRMFFResample {
    static final class State {
        int nbSamples;
        int channels;
        int inRate;
        int outRate;
        boolean isFloat;
        long inFrames;
        long outFrames;
    }

    static final Map<Long, State> OPEN = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected long OpenResample(int nbSamples, int channelCount, int bytesPerSample, int sampleRate, int outSampleRate, int format, int isSigned) {
        if (channelCount <= 0 || sampleRate <= 0 || outSampleRate <= 0) {
            return 0;
        }
        State s = new State();
        s.nbSamples = Math.max(1, nbSamples);
        s.channels = channelCount;
        s.inRate = sampleRate;
        s.outRate = outSampleRate;
        s.isFloat = format == 3;
        long h = NEXT.getAndIncrement();
        OPEN.put(h, s);
        return h;
    }

    /** Bytes of output for one nbSamples input block, with a little room for rounding. */
    @Implementation
    protected int GetOutBufferSize(long handle) {
        State s = OPEN.get(handle);
        return s == null ? 0 : (int) ((long) s.nbSamples * s.outRate / s.inRate + 16) * 4;
    }

    @Implementation
    protected void Close(long handle) {
        OPEN.remove(handle);
    }

    /** Returns the stereo frames written at dst[dstOffset]. */
    @Implementation
    protected int Resample(long handle, byte[] src, int srcOffset, int srcSamples, byte[] dst, int dstOffset) {
        State s = OPEN.get(handle);
        if (s == null || src == null || dst == null || srcSamples <= 0) {
            return 0;
        }
        int width = s.isFloat ? 4 : 2;
        int n = Math.min(srcSamples, (src.length - srcOffset) / (width * s.channels));
        if (n <= 0) {
            return 0;
        }
        long first = s.inFrames;
        s.inFrames += n;
        long count = s.inFrames * s.outRate / s.inRate - s.outFrames;
        count = Math.max(0, Math.min(count, (dst.length - dstOffset) / 4));
        for (int k = 0; k < count; k++) {
            long at = (s.outFrames + k) * s.inRate / s.outRate - first;
            int frame = (int) Math.max(0, Math.min(n - 1, at));
            int base = srcOffset + frame * width * s.channels;
            int left;
            int right;
            if (s.channels == 2) {
                left = sample(src, base, s.isFloat);
                right = sample(src, base + width, s.isFloat);
            } else {
                int sum = 0;
                for (int c = 0; c < s.channels; c++) {
                    sum += sample(src, base + c * width, s.isFloat);
                }
                left = right = sum / s.channels;
            }
            int o = dstOffset + k * 4;
            dst[o] = (byte) left;
            dst[o + 1] = (byte) (left >> 8);
            dst[o + 2] = (byte) right;
            dst[o + 3] = (byte) (right >> 8);
        }
        s.outFrames += count;
        return (int) count;
    }

    private static int sample(byte[] b, int i, boolean isFloat) {
        if (!isFloat) {
            return (short) ((b[i] & 0xff) | (b[i + 1] << 8));
        }
        float f = Float.intBitsToFloat((b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | b[i + 3] << 24);
        return (int) Math.max(-32768, Math.min(32767, f * 32767f));
    }
}
