// Stands in for the engine's side of com.midatia.core.rmaudio.RMAudioFileEx, which reads a WAV file
// (through RMAudioFile and ShadowWavMediaExtractor) for the vocal separation passes. JVMInit and
// JVMUnInit register nothing. On a device a direct ByteBuffer has a backing array, which readPCMBuffer
// copies from; a JVM's has none, so here the same read copies the staged bytes with get().
package stubs.engine;

import com.midatia.core.rmaudio.RMAudioFile;
import com.midatia.core.rmaudio.RMAudioFileEx;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = RMAudioFileEx.class, isInAndroidSdk = false)
public class ShadowRMAudioFileEx {
    @RealObject private RMAudioFileEx real;

    @Implementation
    protected static void JVMInit(Class audioClass) {
    }

    @Implementation
    protected static void JVMUnInit() {
    }

    /** The app's readPCMBuffer, reading the staged frames with get() in place of the missing backing array. */
    @Implementation
    protected int readPCMBuffer(byte[] dst, int maxFrames) throws InterruptedException {
        RMAudioFile file = ReflectionHelpers.getField(real, "rmAudioFile");
        ByteBuffer staging = ReflectionHelpers.getField(real, "byteBuffer");
        int maxChunk = file.getMaxCache() / 2 / 4;
        int first = Math.min(maxChunk, maxFrames);
        while (!file.isReadEof() && file.getCurrentDataSize() < first * 4) Thread.sleep(1);
        staging.clear();
        int done = 0;
        while (done < maxFrames) {
            int n = file.readPCMBuffer2(staging, Math.min(maxFrames - done, maxChunk));
            if (n > 0) {
                staging.duplicate().position(0).get(dst, done * 4, n * 4);
                done += n;
            } else if (n == 0) {
                Thread.sleep(0, 200);
            } else {
                break;
            }
        }
        return done;
    }
}
