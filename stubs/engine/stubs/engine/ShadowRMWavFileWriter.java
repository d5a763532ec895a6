// Stands in for the native audio engine library RMWavFileLib: com.midatia.core.RMWavFileWriter's
// natives write a real 16-bit PCM WAV file (header patched on close and kept current after each
// write, so a file cut off by a crash reads as the data written so far).
package stubs.engine;

import com.midatia.core.RMWavFileWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMWavFileWriter.class, isInAndroidSdk = false)
public class ShadowRMWavFileWriter {
    static class Out {
        RandomAccessFile file;
        int channels;
        int rate;
        long bytes;
    }

    static final Map<Long, Out> OPEN = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected long open(String strFilePath, int nChannels, int nSampleRate) {
        try {
            Out o = new Out();
            o.file = new RandomAccessFile(strFilePath, "rw");
            o.file.setLength(0);
            o.channels = nChannels;
            o.rate = nSampleRate;
            o.file.write(EngineProject.Wav.header(nChannels, nSampleRate, 16, 0));
            long h = NEXT.getAndIncrement();
            OPEN.put(h, o);
            return h;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected int write(long nHandle, byte[] pData, int nOffset, int nSize) {
        Out o = OPEN.get(nHandle);
        if (o == null || pData == null || nSize <= 0) {
            return 0;
        }
        try {
            o.file.write(pData, nOffset, nSize);
            o.bytes += nSize;
            o.file.seek(0);
            o.file.write(EngineProject.Wav.header(o.channels, o.rate, 16, o.bytes));
            o.file.seek(o.file.length());
            return nSize;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected void close(long nHandle) {
        Out o = OPEN.remove(nHandle);
        if (o == null) {
            return;
        }
        finish(o);
    }

    /** Patches the header's lengths and closes the file (also the MP3 stand-in's WAV output). */
    static void finish(Out o) {
        try {
            o.file.seek(0);
            o.file.write(EngineProject.Wav.header(o.channels, o.rate, 16, o.bytes));
            o.file.close();
        } catch (IOException e) {
            // leave the file as written
        }
    }
}
