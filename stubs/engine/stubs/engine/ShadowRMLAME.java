// Stands in for the native MP3 encoder library lamemp3: com.midatia.core.RMLAME's natives write no
// MP3; the output .mp3 file holds the PCM as a 16-bit WAV (channels and input rate as opened).
// The caller (app.audio.source.Mp3Encoder) writes the returned bytes itself, but its buffer is
// smaller than the PCM it hands in, and OpenLame is not told the path. So encode and flush return
// 0 bytes (the caller writes nothing) and this shadow writes the file itself: on the first encode
// it takes the file the caller opened since OpenLame (a new, empty *.mp3 in /proc/self/fd), writes
// the header and PCM there, and patches the header's lengths on close.
package stubs.engine;

import com.midatia.core.RMLAME;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMLAME.class, isInAndroidSdk = false)
public class ShadowRMLAME {
    static final class Out extends ShadowRMWavFileWriter.Out {
        Set<String> openBefore;
    }

    static final Map<Long, Out> OPEN = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected static long OpenLame(int inSampleRate, int channels, int outSampleRate, int bitrateKbps) {
        if (inSampleRate <= 0 || channels <= 0) {
            return 0;
        }
        Out o = new Out();
        o.channels = channels;
        o.rate = inSampleRate;
        o.openBefore = openFiles();
        long h = NEXT.getAndIncrement();
        OPEN.put(h, o);
        return h;
    }

    @Implementation
    protected static int LameEncode(long handle, byte[] pcm, int offset, int frames, byte[] mp3Buffer, int mp3BufferSize) {
        Out o = OPEN.get(handle);
        if (o == null || pcm == null || frames < 0) {
            return -1;
        }
        try {
            if (o.file == null) {
                String path = null;
                for (String p : openFiles()) {
                    if (!o.openBefore.contains(p) && p.toLowerCase().endsWith(".mp3") && new File(p).length() == 0) {
                        path = p;
                    }
                }
                if (path == null) {
                    return -1;
                }
                o.file = new RandomAccessFile(path, "rw");
                o.file.write(EngineProject.Wav.header(o.channels, o.rate, 16, 0));
            }
            int len = frames * o.channels * 2;
            o.file.write(pcm, offset, len);
            o.bytes += len;
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    @Implementation
    protected static int LameFlush(long handle, byte[] mp3Buffer, int mp3BufferSize) {
        return OPEN.containsKey(handle) ? 0 : -1;
    }

    @Implementation
    protected static void LameClose(long handle) {
        Out o = OPEN.remove(handle);
        if (o == null || o.file == null) {
            return;
        }
        ShadowRMWavFileWriter.finish(o);
    }

    /** Paths of the files this process has open. */
    private static Set<String> openFiles() {
        Set<String> paths = new HashSet<>();
        File[] fds = new File("/proc/self/fd").listFiles();
        if (fds != null) {
            for (File fd : fds) {
                try {
                    paths.add(Files.readSymbolicLink(fd.toPath()).toString());
                } catch (IOException | RuntimeException e) {
                    // closed meanwhile
                }
            }
        }
        return paths;
    }
}
