// Stands in for the native audio engine library AudioEnergyLib: com.midatia.core.RMEny's natives.
// The stand-in waveform file (.wfm) holds the 16-bit stereo PCM as written; a read gives, per
// output frame, the left and right peaks (min, max as 16-bit values) over step source frames.
package stubs.engine;

import com.midatia.core.RMEny;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMEny.class, isInAndroidSdk = false)
public class ShadowRMEny {
    static final Map<Long, RandomAccessFile> OPEN = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    /** Mode 2 creates path + ".wfm" for writing; mode 1 opens an existing waveform file. */
    @Implementation
    protected static long OpenEny(String path, int mode) {
        if (path == null) {
            return 0;
        }
        try {
            RandomAccessFile f;
            if (mode == RMEny.MODE_WRITE) {
                String wfm = path.endsWith(".wfm") ? path : path + ".wfm";
                f = new RandomAccessFile(wfm, "rw");
                f.setLength(0);
            } else {
                if (!new File(path).isFile()) {
                    return 0;
                }
                f = new RandomAccessFile(path, "r");
            }
            long h = NEXT.getAndIncrement();
            OPEN.put(h, f);
            return h;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Appends 16-bit PCM; mono input is stored as stereo. */
    @Implementation
    protected static int EnyWrite(long handle, byte[] data, int offset, int length, int channels) {
        RandomAccessFile f = OPEN.get(handle);
        if (f == null || data == null || length <= 0) {
            return 0;
        }
        try {
            f.seek(f.length());
            if (channels == 1) {
                byte[] st = new byte[(length / 2) * 4];
                for (int i = 0; i < length / 2; i++) {
                    st[i * 4] = st[i * 4 + 2] = data[offset + i * 2];
                    st[i * 4 + 1] = st[i * 4 + 3] = data[offset + i * 2 + 1];
                }
                f.write(st);
            } else {
                f.write(data, offset, length);
            }
            return length;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static int EnyRead(long handle, byte[] dst, int frameCount, long startPos, double step) {
        RandomAccessFile f = OPEN.get(handle);
        if (f == null || dst == null || frameCount <= 0 || step <= 0) {
            return -1;
        }
        try {
            long total = f.length() / 4;
            int n = Math.min(frameCount, dst.length / 8);
            int done = 0;
            for (; done < n; done++) {
                long a = startPos + (long) (done * step);
                long b = Math.min(total, startPos + (long) ((done + 1) * step));
                if (a >= total) {
                    break;
                }
                b = Math.max(b, a + 1);
                byte[] pcm = new byte[(int) (b - a) * 4];
                f.seek(a * 4);
                f.readFully(pcm);
                short lMin = Short.MAX_VALUE, lMax = Short.MIN_VALUE, rMin = Short.MAX_VALUE, rMax = Short.MIN_VALUE;
                for (int i = 0; i < pcm.length / 4; i++) {
                    short l = (short) ((pcm[i * 4] & 0xff) | (pcm[i * 4 + 1] << 8));
                    short r = (short) ((pcm[i * 4 + 2] & 0xff) | (pcm[i * 4 + 3] << 8));
                    lMin = (short) Math.min(lMin, l); lMax = (short) Math.max(lMax, l);
                    rMin = (short) Math.min(rMin, r); rMax = (short) Math.max(rMax, r);
                }
                short[] v = {lMin, lMax, rMin, rMax};
                for (int k = 0; k < 4; k++) {
                    dst[done * 8 + k * 2] = (byte) v[k];
                    dst[done * 8 + k * 2 + 1] = (byte) (v[k] >> 8);
                }
            }
            return done;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static void CloseEny(long handle) {
        RandomAccessFile f = OPEN.remove(handle);
        if (f != null) {
            try {
                f.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
