// Stands in for the native audio engine library RMPCMWriteLib: com.midatia.core.RMPCMFileWriter's
// natives read and write a raw PCM file; its static block's System.loadLibrary is skipped.
package stubs.engine;

import com.midatia.core.RMPCMFileWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMPCMFileWriter.class, isInAndroidSdk = false)
public class ShadowRMPCMFileWriter {
    static final Map<Long, RandomAccessFile> OPEN = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(1);

    /**
     * Under Robolectric this empty body takes the place of RMPCMFileWriter's static initializer,
     * so none of the class's static block runs in this stub, whereas the real class runs that
     * block when it is first initialized.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** mode 1 opens an existing file for reading (and patching in place, as the stem merge does), 0 creates the file for writing. */
    @Implementation
    protected long OpenPCMFile(String path, int mode) {
        if (mode == 1 && !new java.io.File(path).isFile()) {
            return 0;
        }
        try {
            RandomAccessFile f = new RandomAccessFile(path, "rw");
            if (mode != 1) {
                f.setLength(0);
            }
            long h = NEXT.getAndIncrement();
            OPEN.put(h, f);
            return h;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected int PCMWriteFileData(long nHandle, byte[] buf, int offset, int len) {
        RandomAccessFile f = OPEN.get(nHandle);
        if (f == null || buf == null || len <= 0) {
            return 0;
        }
        try {
            f.write(buf, offset, len);
            return len;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected int PCMReadData(long nHandle, byte[] buf, int offset, int len) {
        RandomAccessFile f = OPEN.get(nHandle);
        if (f == null || buf == null || len <= 0) {
            return 0;
        }
        try {
            int n = f.read(buf, offset, len);
            return Math.max(0, n);
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected void PCMSeek(long nHandle, long seek) {
        RandomAccessFile f = OPEN.get(nHandle);
        if (f != null) {
            try {
                f.seek(Math.max(0, seek));
            } catch (IOException e) {
                // position unchanged
            }
        }
    }

    @Implementation
    protected long PCMFileLen(long nHandle) {
        RandomAccessFile f = OPEN.get(nHandle);
        try {
            return f == null ? 0 : f.length();
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected void ClosePCMFile(long nHandle) {
        RandomAccessFile f = OPEN.remove(nHandle);
        if (f != null) {
            try {
                f.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
