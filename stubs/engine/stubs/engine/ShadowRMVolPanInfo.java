// Stands in for the native audio engine library ObjCoreLib's mixing settings: the natives of
// com.midatia.core.RMVolPanInfo. Each track's mute, solo, output volume (dB), EQ, reverb and delay
// settings, and the project's speed, pitch and record track, are kept in EngineProject as the callers
// set them, read back and saved with the project. The presets are plain values written here. No
// effect is rendered; a track's left and right output level is its volume as a linear factor.
package stubs.engine;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RMVolPanInfo.class, isInAndroidSdk = false)
public class ShadowRMVolPanInfo {

    /** EQ presets by nType 1..9 (pop, dance, blues, classical, jazz, slow, electronic, rock, country). */
    static final float[][] EQ_PRESETS = {
            {-0.05f, 0f, 0.1f, 0.2f, 0.25f, 0.2f, 0.1f, 0f, -0.05f, -0.05f},
            {0.3f, 0.25f, 0.15f, 0f, -0.05f, 0f, 0.1f, 0.15f, 0.2f, 0.2f},
            {0.15f, 0.1f, 0.05f, 0f, -0.05f, 0f, 0.05f, 0.1f, 0.05f, 0f},
            {0.2f, 0.15f, 0.1f, 0.05f, 0f, 0f, 0f, 0.05f, 0.1f, 0.15f},
            {0.15f, 0.1f, 0.05f, 0.1f, -0.05f, -0.05f, 0f, 0.05f, 0.1f, 0.15f},
            {0.1f, 0.05f, 0f, 0f, 0f, -0.05f, -0.1f, -0.15f, -0.2f, -0.25f},
            {0.2f, 0.15f, 0f, -0.1f, -0.05f, 0.05f, 0.1f, 0.15f, 0.2f, 0.25f},
            {0.25f, 0.2f, 0.1f, -0.05f, -0.1f, -0.05f, 0.1f, 0.2f, 0.25f, 0.25f},
            {0.1f, 0.05f, 0f, 0.05f, 0.1f, 0.1f, 0.05f, 0.1f, 0.15f, 0.1f},
    };

    /** Reverb presets in RMReverbSettingView.PRESET_TITLES' order: room size, pre-delay ms,
     *  reverberance, HF damping, tone low, tone high, wet dB, dry dB, stereo width. */
    static final double[][] REVERB_PRESETS = {
            {70, 20, 40, 99, 100, 50, -12, 0, 70},
            {50, 0, 50, 99, 50, 100, -1, -1, 70},
            {16, 8, 80, 0, 0, 100, -6, 0, 100},
            {30, 10, 50, 50, 50, 100, -1, -1, 100},
            {30, 10, 50, 50, 100, 0, -1, -1, 100},
            {75, 10, 40, 50, 100, 70, -1, -1, 70},
            {85, 10, 40, 50, 100, 80, 0, -6, 90},
            {90, 32, 60, 50, 100, 50, 0, -12, 100},
            {90, 16, 90, 50, 100, 0, 0, -20, 100},
    };

    static EngineProject project(long handle) {
        return EngineProject.get(handle);
    }

    static EngineProject.TrackMix mix(long handle, int t) {
        EngineProject p = EngineProject.get(handle);
        return p == null || t < 0 ? null : p.mix(t);
    }

    static RMReverbFilterInfo userReverb() {
        return new RMReverbFilterInfo("custom", "Custom", 50, 10, 50, 50, 100, 100, -1, -1, 100, false);
    }

    static double[] reverbValues(RMReverbFilterInfo r) {
        return new double[]{r.mRoomSize, r.mPreDelay, r.mReverberance, r.mHfDamping, r.mToneLow,
                r.mToneHigh, r.mWetGain, r.mDryGain, r.mStereoWidth};
    }

    // ---- speed, pitch, record track ----

    @Implementation
    protected static float GetRate(long handle) {
        EngineProject p = project(handle);
        return p == null ? 1f : p.rate;
    }

    @Implementation
    protected static void SetRate(long handle, float rate) {
        EngineProject p = project(handle);
        if (p != null) {
            p.rate = rate;
        }
    }

    @Implementation
    protected static float GetPitch(long handle) {
        EngineProject p = project(handle);
        return p == null ? 1f : p.pitch;
    }

    @Implementation
    protected static void SetPitch(long handle, float pitch) {
        EngineProject p = project(handle);
        if (p != null) {
            p.pitch = pitch;
        }
    }

    @Implementation
    protected static boolean GetNaturePitch(long handle) {
        EngineProject p = project(handle);
        return p != null && p.naturePitch;
    }

    @Implementation
    protected static void SetNaturePitch(long handle, boolean on) {
        EngineProject p = project(handle);
        if (p != null) {
            p.naturePitch = on;
        }
    }

    @Implementation
    protected static int GetRecTrack(long handle) {
        EngineProject p = project(handle);
        return p == null ? 0 : p.recTrack;
    }

    @Implementation
    protected static void SetRecTrack(long handle, int t) {
        EngineProject p = project(handle);
        if (p != null) {
            p.recTrack = t;
        }
    }

    // ---- mute, solo, volume ----

    @Implementation
    protected static boolean GetTrackMute(long handle, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        return m != null && m.mute;
    }

    @Implementation
    protected static void SetTrackMute(long handle, int t, boolean on) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m != null) {
            m.mute = on;
        }
    }

    @Implementation
    protected static boolean GetTrackSolo(long handle, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        return m != null && m.solo;
    }

    @Implementation
    protected static void SetTrackSolo(long handle, int t, boolean on) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m != null) {
            m.solo = on;
        }
    }

    /** True when the project has tracks and every one is muted. */
    @Implementation
    protected static boolean IsAllMute(long handle) {
        EngineProject p = project(handle);
        if (p == null || p.tracks.isEmpty()) {
            return false;
        }
        for (int t = 0; t < p.tracks.size(); t++) {
            if (!p.mix(t).mute) {
                return false;
            }
        }
        return true;
    }

    @Implementation
    protected static boolean IsAllSolo(long handle) {
        EngineProject p = project(handle);
        if (p == null || p.tracks.isEmpty()) {
            return false;
        }
        for (int t = 0; t < p.tracks.size(); t++) {
            if (!p.mix(t).solo) {
                return false;
            }
        }
        return true;
    }

    @Implementation
    protected static void SetAllMute(long handle, boolean on) {
        EngineProject p = project(handle);
        for (int t = 0; p != null && t < p.tracks.size(); t++) {
            p.mix(t).mute = on;
        }
    }

    @Implementation
    protected static void SetAllSolo(long handle, boolean on) {
        EngineProject p = project(handle);
        for (int t = 0; p != null && t < p.tracks.size(); t++) {
            p.mix(t).solo = on;
        }
    }

    @Implementation
    protected static boolean GetTrackOutput(long handle, int t) {
        EngineProject p = project(handle);
        return p != null && t >= 0 && p.trackOutput(t);
    }

    @Implementation
    protected static float GetOutputVolume(long handle, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        return m == null ? 0f : m.volume;
    }

    @Implementation
    protected static void SetOutputVolume(long handle, int t, float db) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m != null) {
            m.volume = db;
        }
    }

    @Implementation
    protected static double LeftModulusFromOutPut(long handle, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        return m == null ? 1.0 : Math.pow(10.0, m.volume / 20.0);
    }

    @Implementation
    protected static double RightModulusFromOutPut(long handle, int t) {
        return LeftModulusFromOutPut(handle, t);
    }

    // ---- effects ----

    @Implementation
    protected static boolean IsTrackHaveFx(long handle, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        return m != null && (m.eqOn || m.reverbOn || m.delayOn);
    }

    @Implementation
    protected static boolean IsGlobalFxOn(long handle) {
        EngineProject p = project(handle);
        for (int t = 0; p != null && t < p.tracks.size(); t++) {
            if (IsTrackHaveFx(handle, t)) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static RMEQFilterInfo GetUserDefaultEQPreset(Class cls) {
        return new RMEQFilterInfo();
    }

    @Implementation
    protected static RMEQFilterInfo[] GetEQPresets(Class cls) {
        RMEQFilterInfo[] out = new RMEQFilterInfo[EQ_PRESETS.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new RMEQFilterInfo();
            out[i].nType = i + 1;
            out[i].bands = EQ_PRESETS[i].clone();
        }
        return out;
    }

    @Implementation
    protected static boolean GetEQEnable(long handle, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        return m != null && m.eqOn;
    }

    @Implementation
    protected static void SetEQEnable(long handle, int t, boolean on) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m != null) {
            m.eqOn = on;
        }
    }

    @Implementation
    protected static RMEQFilterInfo GetEQParm(long handle, Class cls, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m == null) {
            return null;
        }
        RMEQFilterInfo info = new RMEQFilterInfo();
        info.nType = m.eqType;
        info.bands = m.eqBands.clone();
        return info;
    }

    @Implementation
    protected static void SetEQParm(long handle, int t, RMEQFilterInfo info) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m != null && info != null) {
            m.eqType = info.nType;
            System.arraycopy(info.bands, 0, m.eqBands, 0, Math.min(info.bands.length, m.eqBands.length));
        }
    }

    @Implementation
    protected static RMReverbFilterInfo GetUserDefaultReverb(Class cls) {
        return userReverb();
    }

    @Implementation
    protected static RMReverbFilterInfo[] GetReverbPresets(Class cls) {
        RMReverbFilterInfo[] out = new RMReverbFilterInfo[REVERB_PRESETS.length];
        for (int i = 0; i < out.length; i++) {
            double[] v = REVERB_PRESETS[i];
            out[i] = new RMReverbFilterInfo("preset" + (i + 1), "Preset " + (i + 1),
                    v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], false);
        }
        return out;
    }

    @Implementation
    protected static boolean GetReverbEnable(long handle, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        return m != null && m.reverbOn;
    }

    @Implementation
    protected static void SetReverbEnable(long handle, int t, boolean on) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m != null) {
            m.reverbOn = on;
        }
    }

    @Implementation
    protected static RMReverbFilterInfo GetReverbParm(long handle, Class cls, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m == null) {
            return null;
        }
        double[] v = m.reverb;
        return new RMReverbFilterInfo(null, null, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8],
                m.reverbWetOnly);
    }

    @Implementation
    protected static void SetReverbParm(long handle, int t, RMReverbFilterInfo info) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m != null && info != null) {
            m.reverb = reverbValues(info);
            m.reverbWetOnly = info.mWetOnly;
        }
    }

    @Implementation
    protected static RMDelayFilterInfo GetDefaultDelayParm(Class cls) {
        return new RMDelayFilterInfo();
    }

    @Implementation
    protected static boolean GetDelayEnable(long handle, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        return m != null && m.delayOn;
    }

    @Implementation
    protected static void SetDelyEnable(long handle, int t, boolean on) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m != null) {
            m.delayOn = on;
        }
    }

    @Implementation
    protected static RMDelayFilterInfo GetDelayParm(long handle, Class cls, int t) {
        EngineProject.TrackMix m = mix(handle, t);
        return m == null ? null : new RMDelayFilterInfo(m.delay[0], m.delay[1], m.delay[2], m.delay[3]);
    }

    @Implementation
    protected static void SetDelayParm(long handle, int t, RMDelayFilterInfo info) {
        EngineProject.TrackMix m = mix(handle, t);
        if (m != null && info != null) {
            m.delay = new float[]{info.delayLength, info.dryMix, info.wetMix, info.feedback};
        }
    }
}
