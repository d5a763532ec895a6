/*
 * Holds a serializable reverb preset made of an ID, a name, nine numeric settings and a wet-only
 * flag; the copy paths transfer only the settings and the flag.
 */
package com.midatia.core.RMFilter;

import java.io.Serializable;

public class RMReverbFilterInfo  implements Serializable {
    public String ID;

    public double mRoomSize;
    public double mPreDelay;
    public double mReverberance;
    public double mHfDamping;
    public double mToneLow;
    public double mToneHigh;
    public double mWetGain;
    public double mDryGain;
    public double mStereoWidth;
    public boolean mWetOnly;
    public String name;

    //复制构造函数
    public RMReverbFilterInfo(RMReverbFilterInfo src){
        // Copies only the settings, so an object built here starts with a null ID and a null name.
        copyValueFrom(src);
    }

    public RMReverbFilterInfo(String id, String name, //名称
                              double RoomSize, double DelayMS, double Reverberance,
                              double HfDamping, double ToneLow, double ToneHigh,
                              double WetGain, double DryGain, double StereoWidth,
                              boolean bWetOnly){

        ID = id;
        this.name = name;

        mRoomSize = RoomSize;
        // The DelayMS argument is stored in mPreDelay.
        mPreDelay = DelayMS;
        mReverberance = Reverberance;
        mHfDamping = HfDamping;
        mToneLow = ToneLow;
        mToneHigh = ToneHigh;
        mWetGain = WetGain;
        mDryGain = DryGain;
        mStereoWidth = StereoWidth;
        mWetOnly = bWetOnly;

    }

    /**
     * ID and name are not copied, so copying one preset's values into another keeps the target's
     * identity; a null src throws NullPointerException.
     */
    public void copyValueFrom(RMReverbFilterInfo src){
        mRoomSize = src.mRoomSize;
        mPreDelay = src.mPreDelay;
        mReverberance = src.mReverberance;
        mHfDamping = src.mHfDamping;
        mToneLow = src.mToneLow;
        mToneHigh = src.mToneHigh;
        mWetGain = src.mWetGain;
        mDryGain = src.mDryGain;
        mStereoWidth = src.mStereoWidth;
        mWetOnly = src.mWetOnly;
    }
}
