// Stands in for the native audio engine library RMFFMpegLib's probe: RMFFpegMediInfo.GetAudioInfo
// reads the sample rate and channel count from a WAV file's header, or from the first ADTS header of an .aac file
// (stubs/device/DeviceAacEncoder's frames carry 16-bit PCM; read by ShadowWavMediaExtractor.adts); 0 for other files.
package stubs.engine;

import com.midatia.core.ffmpeg.RMFFpegMediInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(value = RMFFpegMediInfo.class, isInAndroidSdk = false)
public class ShadowRMFFpegMediInfo {

    @Implementation
    protected static RMFFpegMediInfo GetAudioInfo(Class klass, String file) {
        EngineProject.Wav w = file == null ? null : EngineProject.Wav.read(new File(file));
        if (w == null && file != null) {
            w = ShadowWavMediaExtractor.adts(new File(file), null);
        }
        if (w == null) {
            return new RMFFpegMediInfo(0, 0, 0);
        }
        return new RMFFpegMediInfo(w.rate, w.rate * w.channels * w.bits, w.channels);
    }
}
