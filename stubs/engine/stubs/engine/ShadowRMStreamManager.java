// Stands in for the native audio engine library RMAudioLib's track-stream part: the stream natives
// of com.midatia.core.TrackStream.RMStreamManager render the project's clips (EngineProject) as
// 16-bit stereo PCM from the stream position. Effects, metronome and peaks are not rendered.
package stubs.engine;

import com.midatia.core.TrackStream.RMStreamManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RMStreamManager.class, isInAndroidSdk = false)
public class ShadowRMStreamManager {

    /**
     * Fills up to frames 16-bit stereo frames of buffer from byte start, as every caller counts
     * them; returns the frames written (0 at the end).
     */
    @Implementation
    protected static int ReadStream(long handle, byte[] buffer, int start, int frames) {
        EngineProject p = EngineProject.get(handle);
        return p == null || buffer == null || start < 0 ? 0 : p.render(buffer, start, frames * 4) / 4;
    }

    @Implementation
    protected static void ResetStream(long handle, long pos) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.streamPos = Math.max(0, pos);
            p.rendered = 0;
        }
    }

    /** Frames rendered since the last reset. */
    @Implementation
    protected static int RenderedSample(long handle) {
        EngineProject p = EngineProject.get(handle);
        return p == null ? 0 : (int) p.rendered;
    }

    @Implementation
    protected static void StartEngine(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.engineRunning = true;
        }
    }

    @Implementation
    protected static void StopEngine(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.engineRunning = false;
        }
    }

    @Implementation
    protected static void SetAudioAssetFolder(String path) {
        EngineProject.audioAssetFolder = path;
    }
}
