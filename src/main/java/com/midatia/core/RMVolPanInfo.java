/*
 * Exposes a project's mixing and effect settings (rate, pitch, record track, volume, mute, solo,
 * channel levels, and EQ, reverb and delay parameters) by forwarding each call to a static native
 * function with the native handle of the RMPrj given at construction. Every instance method reads
 * the handle through getProjectHandle first; when the project is null or its handle is 0, nothing
 * is sent and a fixed fallback such as false, 0, null or 1 is returned. Static helpers fetch
 * presets and defaults without any project, passing the matching filter class.
 */
package com.midatia.core;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;

public class RMVolPanInfo {

    /**
     * Each native that takes a long receives the project handle there, even though that parameter
     * is named after the function itself.
     */
    private static native float GetRate(long GetRate);

    private static native boolean GetNaturePitch(long GetNaturePitch);

    private static native float GetPitch(long GetPitch);

    private static native void SetNaturePitch(long SetNaturePitch, boolean mParm1);

    private static native void SetPitch(long SetPitch, float mParm1);

    private static native void SetRate(long SetRate, float mParm1);

    private static native int GetRecTrack(long GetRecTrack);

    private static native float GetOutputVolume(long GetOutputVolume, int nTrackIndex);

    private static native boolean GetTrackMute(long GetTrackMute, int nTrackIndex);

    private static native boolean GetTrackSolo(long GetTrackSolo, int trackIndex);

    private static native boolean IsGlobalFxOn(long IsGlobalFxOn);

    private static native boolean IsTrackHaveFx(long IsTrackHaveFx, int trackIndex);

    private static native boolean IsAllMute(long IsAllMute);

    private static native boolean IsAllSolo(long IsAllSolo);

    private static native void SetAllMute(long SetAllMute, boolean bFlag);

    private static native void SetAllSolo(long SetAllSolo, boolean bFlag);

    private static native void SetTrackMute(long SetTrackMute, int nTrackIndex, boolean mParm1);

    private static native void SetTrackSolo(long SetTrackSolo, int nTrackIndex, boolean mParm1);

    private static native void SetOutputVolume(long SetOutputVolume, int nTrackIndex, float fVolume);

    private static native void SetRecTrack(long SetRecTrack, int nTrackIndex);

    /**
     * Preset and default natives take only a Class and no handle, so the static wrappers below
     * work without an open project.
     */
    private static native RMEQFilterInfo GetUserDefaultEQPreset(Class mEqClass);

    private static native RMEQFilterInfo[] GetEQPresets(Class mCEQFooInfoArr_class);

    /**
     * The argument order differs between natives: the setters take the index before the info
     * object, while the getters take the class before the index.
     */
    private static native void SetEQParm(long SetEQParm, int order, RMEQFilterInfo equalizerFooInfo2);

    private static native RMEQFilterInfo GetEQParm(long GetEQParm, Class equalizerFooInfo, int order);

    private static native void SetEQEnable(long SetEQEnable, int order, boolean mEFlag);

    private static native boolean GetEQEnable(long GetEQEnable, int order);

    private static native RMReverbFilterInfo GetUserDefaultReverb(Class mCReverbFooInfo_Clz);

    private static native RMReverbFilterInfo[] GetReverbPresets(Class mClazz);

    private static native boolean GetReverbEnable(long GetReverbEnable, int order);

    private static native void SetReverbEnable(long SetReverbEnable, int order, boolean flag);

    private static native RMReverbFilterInfo GetReverbParm(long GetReverbParm, Class delayFooInfo2, int order);

    private static native void SetReverbParm(long SetReverbParm, int orderIndex, RMReverbFilterInfo reverbFooInfo);

    // 延时
    private static native RMDelayFilterInfo GetDefaultDelayParm(Class delayFooInfo_Clz);

    private static native void SetDelyEnable(long SetDelyEnable, int order, boolean bStatus);

    private static native boolean GetDelayEnable(long GetDelayEnable, int order);

    private static native RMDelayFilterInfo GetDelayParm(long GetReverbParm, Class delayFooInfo2, int order);

    private static native void SetDelayParm(long SetDelayParm, int orderIndex, RMDelayFilterInfo reverbFooInfo);

    /**
     * These per-track left and right level natives are read by getLeftModulus and getRightModulus,
     * which fall back to 1.0 without a handle.
     */
    private static native double LeftModulusFromOutPut(long LeftModulusFromOutPut, int nTrackIndex);

    private static native double RightModulusFromOutPut(long RightModulusFromOutPut, int nTrackIndex);

    /**
     * Each static wrapper supplies the class literal of its own result type, so callers never pass
     * one.
     */
    public static RMDelayFilterInfo getDefaultDelayParm() {
        return GetDefaultDelayParm(RMDelayFilterInfo.class);
    }

    public static RMEQFilterInfo[] getEQPresets() {
        return GetEQPresets(RMEQFilterInfo.class);
    }

    public static RMReverbFilterInfo[] getReverbPresets() {
        return GetReverbPresets(RMReverbFilterInfo.class);
    }

    public static RMEQFilterInfo getUserDefaultEQPreset() {
        return GetUserDefaultEQPreset(RMEQFilterInfo.class);
    }

    public static RMReverbFilterInfo getUserDefaultReverb() {
        return GetUserDefaultReverb(RMReverbFilterInfo.class);
    }

    /**
     * This field may be null; getProjectHandle and getTrackCount test it on every call instead of
     * at construction.
     */
    public final RMPrj project;

    public RMVolPanInfo(RMPrj project) {
        this.project = project;
    }

    /**
     * 设置速度
     *
     * @param fRate
     */
    public final void setRate(float fRate) {
        // The handle is read again on each call, so if the project's nativeHandle changes or drops
        // to 0, this object follows without being rebuilt.
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetRate(handle, fRate);
        }
    }

    /**
     * 是否开启自然变调
     *
     * @return
     */
    public final boolean isNaturePitch() {
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetNaturePitch(handle);
        }
        return false;
    }

    /**
     * 设置是否开启自然变调
     *
     * @param bNature
     */
    public final void setNaturePitch(boolean bNature) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetNaturePitch(handle, bNature);
        }
    }

    /**
     * 设置微调
     *
     * @param fVal
     */
    public final void setPitch(float fVal) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetPitch(handle, fVal);
        }
    }

    /**
     * 获取微调.
     * @return
     */
    public final float getPitch() {
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetPitch(handle);
        }
        // With no project the neutral pitch 1.0 is reported, while getRate reports 0 in the same
        // case.
        return 1.0f;
    }

    /**
     * 返回速度
     *
     * @return
     */
    public final float getRate() {
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetRate(handle);
        }
        return 0;
    }

    /**
     * 获取录音轨道.
     * @return
     */
    public final int getRecTrack(){
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetRecTrack(handle);
        }
        return 0;
    }

    /**
     * 设置录音轨道.
     * @param trackIndex
     */
    public final void setRecTrack(int trackIndex){
        // trackIndex is not checked against getTrackCount here; it goes straight to the native
        // call, as in every per-track method of this class.
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetRecTrack(handle, trackIndex);
        }
    }

    /**
     * 获取输出音量.
     * @param tckIndex
     * @return
     */
    public final float getOutputVolume(int tckIndex) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetOutputVolume(handle, tckIndex);
        }
        // Volume 1 is the fallback, the same neutral value used by getPitch and the channel level
        // getters.
        return 1f;
    }

    /**
     * 是否静音.
     * @param tckIndex
     * @return
     */
    public final boolean isTrackMute(int tckIndex) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetTrackMute(handle, tckIndex);
        }
        return false;
    }

    /**
     * 是否独奏.
     * @param trackIndex
     * @return
     */
    public final boolean isTrackSolo(int trackIndex){
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetTrackSolo(handle, trackIndex);
        }
        return false;
    }

    /**
     * 所有轨道是否静音.
     * @return
     */
    public final boolean isAllMute(){
        final long handle = getProjectHandle();
        if (handle != 0) {
            return IsAllMute(handle);
        }
        return false;
    }

    /**
     * 所有轨道是否独奏.
     * @return
     */
    public final boolean isAllSolo(){
        final long handle = getProjectHandle();
        if (handle != 0) {
            return IsAllSolo(handle);
        }
        return false;
    }

    /**
     * 轨道是否有效果.
     * @param trackIndex
     * @return
     */
    public final boolean isTrackHaveFx(int trackIndex) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            return IsTrackHaveFx(handle, trackIndex);
        }
        return false;
    }

    /**
     * 全局效果.
     * @return
     */
    public final boolean isGlobalFxOn(){
        final long handle = getProjectHandle();
        if (handle != 0) {
            return IsGlobalFxOn(handle);
        }
        return false;
    }

    /**
     * 设置静音.
     * @param trackIndex
     * @param mute
     */
    public final void setTrackMute(int trackIndex,boolean mute){
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetTrackMute(handle,trackIndex,mute);
        }
    }

    /**
     * 设置独奏.
     * @param trackIndex
     * @param solo
     */
    public final void setTrackSolo(int trackIndex,boolean solo){
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetTrackSolo(handle,trackIndex,solo);
        }
    }

    /**
     * 所有轨道设置独奏
     * @param solo
     */
    public final void setAllSolo(boolean solo){
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetAllSolo(handle,solo);
        }
    }

    /**
     * 获取音轨数量.
     * @return
     */
    public final int getTrackCount() {
        // Only this method asks the project object itself instead of the native handle, so it
        // needs a non-null project but not a nonzero handle.
        if (project != null) {
            return project.getTrackCount();
        }
        return 0;
    }

    /**
     * 获取轨道输出.
     * @param trackIndex
     * @return
     */
    public final boolean isTrackOutput(int trackIndex) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetTrackOutput(handle, trackIndex);
        }
        return false;
    }

    private static native boolean GetTrackOutput(long GetEnvelope, int trackNumber);

    /**
     * 设置输出音量.
     * @param trackNumber
     * @param volume
     */
    public final void setOutputVolume(int trackNumber, float volume) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetOutputVolume(handle, trackNumber, volume);
        }
    }

    /**
     * 设置全部静音.
     * @param bFlag
     */
    public final void setAllMute(boolean bFlag) {
        // Unlike setAllSolo and the per-track setters, this changes every track in one native
        // call.
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetAllMute(handle, bFlag);
        }

    }

    /**
     * 是否开启均衡器.
     * @param trackIndex
     * @return
     */
    public final boolean isEQEnabled(int trackIndex) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetEQEnable(handle, trackIndex);
        }
        return false;
    }

    /**
     * 获均衡器参数对象.
     * @param trackIndex
     * @return
     */
    public final RMEQFilterInfo getEQParm(int trackIndex) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            // The native result is returned as is, with no clamping, unlike getDelayParm.
            return GetEQParm(handle, RMEQFilterInfo.class, trackIndex);
        }
        // Callers must handle null here whenever there is no project or the handle is 0.
        return null;
    }

    /**
     * 设置均衡器开启状态.
     * @param trackIndex
     * @param bEnable
     */
    public final void setEQEnable(int trackIndex, boolean bEnable) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetEQEnable(handle, trackIndex, bEnable);
        }
    }

    /**
     * 设置均衡器参数.
     * @param trackIndex
     * @param equalizerFooInfo
     */
    public final void setEQParm(int trackIndex, RMEQFilterInfo equalizerFooInfo) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            // The info object is passed straight through; nothing on the Java side checks it for
            // null.
            SetEQParm(handle, trackIndex, equalizerFooInfo);
        }
    }

    /**
     * 是否开启混响.
     * @param trackIndex
     * @return
     */
    public final boolean isReverbEnabled(int trackIndex) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetReverbEnable(handle, trackIndex);
        }
        return false;

    }

    /**
     * 获取混响参数对象.
     * @param trackIndex
     * @return
     */
    public final RMReverbFilterInfo getReverbParm(int trackIndex) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            // Like getEQParm, the native call gets the class literal next to the handle and index,
            // and its result goes back unchanged.
            return GetReverbParm(handle, RMReverbFilterInfo.class, trackIndex);
        }
        return null;
    }

    /**
     * 设置混响启用状态.
     * @param trackIndex
     * @param bEnable
     */
    public final void setReverbEnable(int trackIndex, boolean bEnable) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetReverbEnable(handle, trackIndex, bEnable);
        }
    }

    /**
     * 设置混响参数对象.
     * @param trackIndex
     * @param mFooInfo
     */
    public final void setReverbParm(int trackIndex, RMReverbFilterInfo mFooInfo) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetReverbParm(handle, trackIndex, mFooInfo);
        }
    }

    /**
     * 是否开启延时.
     * @param trackIndex
     * @return
     */
    public final boolean isDelayEnabled(int trackIndex) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            return GetDelayEnable(handle, trackIndex);
        }
        return false;
    }

    /**
     * 设置延时启用状态.
     * @param trackIndex
     * @param bEnable
     */
    public final void setDelayEnable(int trackIndex, boolean bEnable) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            // Forwards to the native declared as SetDelyEnable, which takes the same handle, index
            // and flag as the EQ and reverb enable natives.
            SetDelyEnable(handle, trackIndex, bEnable);
        }
    }

    /**
     * 设置延时参数对象.
     * @param trackIndex
     * @param mFooInfo
     */
    public final void setDelayParm(int trackIndex, RMDelayFilterInfo mFooInfo) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            SetDelayParm(handle, trackIndex, mFooInfo);
        }
    }

    /**
     * 获取延时参数对象.
     * @param trackIndex
     * @return
     */
    public final RMDelayFilterInfo getDelayParm(int trackIndex) {
        final long handle = getProjectHandle();
        if (handle != 0) {
            // A delayLength above 2 is capped at 2 before returning; for example, a native value
            // of 3.5 comes back as 2.0, while 1.2 is left alone. The cap changes only the returned
            // object, and nothing is written back here.
            RMDelayFilterInfo delayParm = GetDelayParm(handle, RMDelayFilterInfo.class, trackIndex);
            if (delayParm.delayLength > 2f) {
                delayParm.delayLength = 2f;
            }
            return delayParm;
        }
        return null;
    }

    /**
     * 获取工程句柄.
     * @return
     */
    public final long getProjectHandle() {
        // Reads the project's public prjHandle field directly, so each call sees the project's
        // current state.
        if (project != null) {
            return project.prjHandle;
        }
        return 0;
    }

    /**
     * 获取左声道音量.
     * @param trackIndex
     * @return
     */
    public final double getLeftModulus(int trackIndex){
        final long handle = getProjectHandle();
        if (handle != 0) {
            // Both channel getters return a double per track and share the same 1.0 fallback
            // below.
            return LeftModulusFromOutPut(handle,trackIndex);
        }
        return 1D;
    }

    /**
     * 获取右声道音量
     * @param trackIndex
     * @return
     */
    public final double getRightModulus(int trackIndex){
        final long handle = getProjectHandle();
        if (handle != 0) {
            return RightModulusFromOutPut(handle,trackIndex);
        }
        return 1D;
    }

}
