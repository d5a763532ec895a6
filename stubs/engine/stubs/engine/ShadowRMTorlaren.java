// Stands in for the native audio engine library RMTorlarenDSP: RMTorlaren's static block
// (System.loadLibrary) is skipped. No spectrogram is computed: analysis puts the chunk's 16-bit
// samples as floats into the spectrogram buffer, and synthesis turns each spectrum buffer back into
// 16-bit PCM, so the stems pass the audio through (the model stand-in copies its input to both).
package stubs.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.midatia.ezaudiocut_mt_android.torlaren.RMTorlaren", isInAndroidSdk = false)
public class ShadowRMTorlaren {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeCreateDSP() {
        return 1;
    }

    @Implementation
    protected static void nativeDestroyDSP(long handle) {
    }

    @Implementation
    protected static boolean nativeAnalyzePCM16(long handle, ByteBuffer input, int countPerChannel, ByteBuffer spectrogram) {
        ByteBuffer in = input.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = spectrogram.duplicate().order(ByteOrder.nativeOrder());
        out.clear();
        int samples = Math.min(countPerChannel * 2, out.capacity() / 4);
        int base = in.position();
        for (int i = 0; i < samples; i++) out.putFloat(i * 4, in.getShort(base + i * 2));
        for (int i = samples; i < out.capacity() / 4; i++) out.putFloat(i * 4, 0f);
        return true;
    }

    @Implementation
    protected static boolean nativeSynthesizePCM16(long handle, ByteBuffer accompanimentSpectrum, ByteBuffer vocalSpectrum,
                                                   ByteBuffer accompanimentOut, ByteBuffer vocalOut) {
        toPcm(accompanimentSpectrum, accompanimentOut);
        toPcm(vocalSpectrum, vocalOut);
        return true;
    }

    private static void toPcm(ByteBuffer spectrum, ByteBuffer pcm) {
        ByteBuffer in = spectrum.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer out = pcm.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int samples = Math.min(in.capacity() / 4, out.capacity() / 2);
        for (int i = 0; i < samples; i++) {
            float v = in.getFloat(i * 4);
            out.putShort(i * 2, (short) Math.max(-32768, Math.min(32767, Math.round(v))));
        }
    }
}
