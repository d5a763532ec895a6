// Stands in for the native audio engine library RMFFMpegLib's probe: RMFFpegMediInfo.GetAudioInfo
// reads the sample rate and channel count from a WAV file's header, or from the first ADTS header of an .aac file
// (stubs/device/DeviceAacEncoder's frames carry 16-bit PCM); 0 for other files.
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
        if (w == null) {
            byte[] h = new byte[4];
            try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
                if (in.read(h) == 4 && (h[0] & 0xff) == 0xff && (h[1] & 0xf0) == 0xf0) {
                    int rate = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, 0, 0, 0}[(h[2] >> 2) & 15];
                    int channels = ((h[2] & 1) << 2) | ((h[3] & 0xff) >> 6);
                    return new RMFFpegMediInfo(rate, rate * channels * 16, channels);
                }
            } catch (java.io.IOException | NullPointerException e) {
                // no file: no info
            }
            return new RMFFpegMediInfo(0, 0, 0);
        }
        return new RMFFpegMediInfo(w.rate, w.rate * w.channels * w.bits, w.channels);
    }
}
