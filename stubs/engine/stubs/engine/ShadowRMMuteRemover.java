// Stands in for the native audio engine's silence remover (com.midatia.core.RMAudioLib.RMMuteRemover):
// 16-bit stereo PCM goes in; a stretch of frames whose samples all stay within SILENCE (about
// -60 dBFS) is dropped when it lasts at least the minimum length that open is given (in 44.1 kHz
// frames), and kept otherwise; everything else comes out unchanged. open's second value is not used here.
package stubs.engine;

import com.midatia.core.RMAudioLib.RMMuteRemover;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMMuteRemover.class, isInAndroidSdk = false)
public class ShadowRMMuteRemover {
    /** Largest sample magnitude that counts as silence. */
    public static final int SILENCE = 32;
    static final AtomicLong NEXT = new AtomicLong(1);
    static final Map<Long, Remover> OPEN = new ConcurrentHashMap<>();

    static final class Remover {
        long minFrames;
        final ByteArrayOutputStream silent = new ByteArrayOutputStream();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ready = new byte[0];
        int readPos;

        void endSilence() {
            if (silent.size() / 4 < minFrames) {
                out.write(silent.toByteArray(), 0, silent.size());
            }
            silent.reset();
        }
    }

    @Implementation
    protected static long open(long minFrames, long p2, int channels) {
        Remover r = new Remover();
        r.minFrames = minFrames;
        long handle = NEXT.getAndIncrement();
        OPEN.put(handle, r);
        return handle;
    }

    @Implementation
    protected static long close(long handle) {
        OPEN.remove(handle);
        return 0;
    }

    @Implementation
    protected static boolean appendPCM16(long handle, byte[] pcm, int len) {
        Remover r = OPEN.get(handle);
        if (r == null) return false;
        for (int i = 0; i + 3 < len; i += 4) {
            int l = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            int rr = (short) ((pcm[i + 2] & 0xff) | (pcm[i + 3] << 8));
            if (Math.abs(l) <= SILENCE && Math.abs(rr) <= SILENCE) {
                r.silent.write(pcm, i, 4);
            } else {
                r.endSilence();
                r.out.write(pcm, i, 4);
            }
        }
        return true;
    }

    @Implementation
    protected static boolean endAppendPCM(long handle) {
        Remover r = OPEN.get(handle);
        if (r == null) return false;
        r.endSilence();
        return true;
    }

    /** Frames ready to read. */
    @Implementation
    protected static int getProcSample(long handle) {
        Remover r = OPEN.get(handle);
        return r == null ? 0 : (r.ready.length - r.readPos + r.out.size()) / 4;
    }

    @Implementation
    protected static int readProcData(long handle, byte[] buffer, int size) {
        Remover r = OPEN.get(handle);
        if (r == null) return 0;
        if (r.readPos >= r.ready.length) {
            r.ready = r.out.toByteArray();
            r.readPos = 0;
            r.out.reset();
        }
        int n = Math.min(Math.min(size, buffer.length), r.ready.length - r.readPos) / 4 * 4;
        System.arraycopy(r.ready, r.readPos, buffer, 0, n);
        r.readPos += n;
        return n;
    }

    @Implementation
    protected static boolean hasError(long handle) {
        return !OPEN.containsKey(handle);
    }
}
