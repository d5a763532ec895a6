/*
 * Wraps a native track-stream engine that is reached through a long handle. Every instance method
 * reads handle once into a local variable and returns 0 or does nothing when it is 0. Otherwise it
 * forwards the call to the matching private static native method. Calls made before a handle is
 * set, or after it is cleared, are therefore ignored. Only setAudioAssetFolder needs no handle and
 * works statically.
 */
package com.midatia.core.TrackStream;

public class RMStreamManager {
    // native stream handle, 0 when no stream is open
    public long handle;

    private static native int ReadStream(
            long handle,//stream_handle
            byte[] buffer,// byte*
            int start, //从buffer开始读起的起始字节
            int bufLen //buffer_len读入字节数
    );
    private static native void ReadTrackPeak(
            long handle,
            int mode,
            int[] buffer,
            int start
    );
    private static native void RefreshAllTrackEffect(
            long handle
    );
    private static native void RefreshGlobalEffect(
            long handle
    );

    private static native int RenderedSample(long handle);


    private static native void ResetStream(long handle, long pos);
    private static native void StartEngine(long handle);
    private static native void StopEngine(long handle);


    private static native void SetRecordMuteTrack(long handle, int mod);
    private static native void SetAudioAssetFolder(String path);
    private static native void SetMetronoType(long handle, int type);
    private static native void SetMetronoBeat(long handle, int strong, int beat);
    private static native void SetMetronoBPM(long handle,int BPM);
    private static native void SetMetronoGainScale(long handle, float scale);
    private static native void SetMetronGenEnable(long handle, boolean gen_enable);
    private static native void ResetVP(long handle,int velocity);
    private static native void SetTrackStreamMute(long handle, int stream_index, boolean mute);
    private static native void SetGenTrackPeak(long handle,boolean gen_track_peak);
    private static native void SetTrackStreamOutputModulus(long handle, int stream_index, double gain_l, double gain_r);

    /**
     * Needs no stream, so it can be called before any handle exists.
     */
    public static void setAudioAssetFolder(String path) {
        SetAudioAssetFolder(path);
    }

    public final int readStream(byte[] buffer, int start, int bufLen) {
        // Reading the field once means the zero check and the native call use the same value, even
        // if another thread changes handle in between.
        long handle = this.handle;
        if (handle == 0L) {
            return 0;
        }
        // A zero or negative length returns 0 without a native call; start is passed on unchecked.
        if (bufLen <= 0) {
            return 0;
        }
        return ReadStream(handle, buffer, start, bufLen);
    }

    public final void readTrackPeak(int[] buffer, int mode) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        // Always passes 0 as the start index, so only the mode and the buffer vary per call.
        ReadTrackPeak(handle, mode, buffer, 0);
    }

    public final void refreshAllTrackEffect() {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        RefreshAllTrackEffect(handle);
    }

    public final void refreshGlobalEffect() {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        RefreshGlobalEffect(handle);
    }

    /**
     * Returns 0 when no stream is open, which callers cannot tell apart from a stream that has
     * rendered nothing.
     */
    public final int renderedSample() {
        long handle = this.handle;
        if (handle == 0L) {
            return 0;
        }
        return RenderedSample(handle);
    }

    public final void resetStream(long pos) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        ResetStream(handle, pos);
    }

    /**
     * velocity is passed through unchanged; no range check happens on the Java side.
     */
    public final void resetVP(int velocity) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        ResetVP(handle, velocity);
    }

    public final void setGenTrackPeak(boolean genTrackPeak) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        SetGenTrackPeak(handle, genTrackPeak);
    }

    public final void setMetronGenEnable(boolean genEnable) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        SetMetronGenEnable(handle, genEnable);
    }

    public final void setMetronoBPM(int bpm) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        SetMetronoBPM(handle, bpm);
    }

    public final void setMetronoBeat(int strong, int beat) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        SetMetronoBeat(handle, strong, beat);
    }

    public final void setMetronoGainScale(float scale) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        SetMetronoGainScale(handle, scale);
    }

    public final void setMetronoType(int type) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        SetMetronoType(handle, type);
    }

    public final void setRecordMuteTrack(int mod) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        SetRecordMuteTrack(handle, mod);
    }

    /**
     * streamIndex goes to native code without any bounds check on the Java side.
     */
    public final void setTrackStreamMute(int streamIndex, boolean mute) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        SetTrackStreamMute(handle, streamIndex, mute);
    }

    /**
     * Left and right gains are set separately for one stream index, and neither value is
     * range-checked here.
     */
    public final void setTrackStreamOutputModulus(int streamIndex, double gainL, double gainR) {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        SetTrackStreamOutputModulus(handle, streamIndex, gainL, gainR);
    }

    public final void startEngine() {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        StartEngine(handle);
    }

    /**
     * Because of the zero-handle guard, RMRecOutputService can call this during teardown without
     * checking the handle itself.
     */
    public final void stopEngine() {
        long handle = this.handle;
        if (handle == 0L) {
            return;
        }
        StopEngine(handle);
    }

    /**
     * True once no stream is open (the handle is 0), so nothing more can be read from it.
     */
    public final boolean isFinished() {
        return this.handle == 0L;
    }

    /**
     * Frames a read can return now: 0 when no stream is open; otherwise readStream renders on
     * demand, so a full block (1024 frames) is always there.
     */
    public final int availableFrames() {
        long handle = this.handle;
        if (handle == 0L) {
            return 0;
        }
        return 1024;
    }
}
