/*
 * Holds the sample rate, bitrate and channel count of an audio file. A native probe fills it and
 * is handed the class so it can build the result; isValid and getRemarkString interpret the
 * fields.
 */
package com.midatia.core.ffmpeg;

public class RMFFpegMediInfo {

    public RMFFpegMediInfo(int samplrate, int bitrate, int channel) {
        this.samplrate = samplrate;
        this.bitrate = bitrate;
        this.channel = channel;
    }

    public int samplrate;
    public int bitrate;
    public int channel;

    public static native RMFFpegMediInfo GetAudioInfo(Class klass,String file);

    public static RMFFpegMediInfo getAudioInfo(String file){
        return GetAudioInfo(RMFFpegMediInfo.class,file);
    }

    public boolean isValid() {
        // A zero sample rate or a zero channel count marks the probe as failed; bitrate is not
        // checked.
        return  ( (samplrate != 0) && (channel != 0));
    }

    public String getRemarkString(){
        // Any count other than 1 is labeled Stereo, so 6 channels also reads Stereo.
        String feChannel = (channel == 1) ? "Mono" : "Stereo";
        return samplrate + "  " + bitrate + "  " + feChannel;
    }

    @Override
    public String toString() {
        return "RMFFpegMediInfo{" +
                "samplrate=" + samplrate +
                ", bitrate=" + bitrate +
                ", channel=" + channel +
                '}';
    }
}
