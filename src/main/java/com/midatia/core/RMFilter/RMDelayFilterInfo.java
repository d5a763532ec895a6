/*
 * Holds four delay-effect parameters as public floats, with a default set and a field-by-field
 * copy.
 */
package com.midatia.core.RMFilter;

public class RMDelayFilterInfo{
    public float delayLength;
    public float dryMix;
    public float wetMix;
    public float feedback;

    public RMDelayFilterInfo(float delayLength, float dryMix, float wetMix, float feedback){
        this.delayLength = delayLength;
        this.dryMix = dryMix;
        this.wetMix = wetMix;
        this.feedback = feedback;
    }

    /**
     * The defaults are a delay length of 1.0, and 0.75 for dry mix, wet mix and feedback.
     */
    public RMDelayFilterInfo(){
        delayLength = 1.0f;
        dryMix = 0.75f;
        wetMix = 0.75f;
        feedback = 0.75f;
    }

    /**
     * Copies the values rather than sharing src; a null src throws NullPointerException.
     */
    public void copyValueFrom(RMDelayFilterInfo src){
        delayLength = src.delayLength;
        dryMix = src.dryMix;
        wetMix = src.wetMix;
        feedback = src.feedback;
    }
}
