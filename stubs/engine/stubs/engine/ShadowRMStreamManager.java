// Stands in for the native audio engine library RMAudioLib's track-stream part: the stream natives
// of com.midatia.core.TrackStream.RMStreamManager render the project's clips (EngineProject) as
// 16-bit stereo PCM from the stream position, each track muted, soloed and at its volume as the project's mix
// settings say; in live playback the play head follows the stream. The metronome and effect settings are kept; effects, metronome and peaks are not rendered.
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
            synchronized (p) {
                p.streamPos = Math.max(0, pos);
                p.rendered = 0;
            }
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
            // after a block being rendered: the head stays where the stop found it
            synchronized (p) {
                p.engineRunning = false;
            }
        }
    }

    @Implementation
    protected static void SetGenTrackPeak(long handle, boolean on) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.trackPeaks = on;
        }
    }

    @Implementation
    protected static void SetAudioAssetFolder(String path) {
        EngineProject.audioAssetFolder = path;
    }

    // ---- h14 (jobs 39, 40, 42): mixer, effect refresh and metronome settings, kept on the project ----

    @Implementation
    protected static void SetTrackStreamMute(long handle, int index, boolean mute) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            if (mute) {
                p.streamMute.add(index);
            } else {
                p.streamMute.remove(index);
            }
        }
    }

    @Implementation
    protected static void SetRecordMuteTrack(long handle, int mod) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.recordMuteTrack = mod;
        }
    }

    @Implementation
    protected static void RefreshAllTrackEffect(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.trackEffectRefreshes++;
        }
    }

    @Implementation
    protected static void RefreshGlobalEffect(long handle) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.globalEffectRefreshes++;
        }
    }

    @Implementation
    protected static void SetMetronoType(long handle, int type) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.metronoType = type;
        }
    }

    @Implementation
    protected static void SetMetronoBeat(long handle, int strong, int beat) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.metronoStrong = strong;
            p.metronoBeat = beat;
        }
    }

    @Implementation
    protected static void SetMetronoBPM(long handle, int bpm) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.metronoBPM = bpm;
        }
    }

    @Implementation
    protected static void SetMetronoGainScale(long handle, float scale) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.metronoGain = scale;
        }
    }

    @Implementation
    protected static void SetMetronGenEnable(long handle, boolean on) {
        EngineProject p = EngineProject.get(handle);
        if (p != null) {
            p.metronoOn = on;
        }
    }
}
