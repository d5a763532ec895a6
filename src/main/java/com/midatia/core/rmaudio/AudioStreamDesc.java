/*
 * Describes a PCM stream of an RMAudioFile: sample rate, channel count, PCM encoding and bytes per
 * frame. A new instance holds the client format the engine reads, 44.1 kHz 16-bit stereo; the
 * source description overwrites what the container reports.
 */
package com.midatia.core.rmaudio;

import android.media.AudioFormat;

public class AudioStreamDesc {
    public final RMAudioFile owner;
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
    public int bytesPerFrame = 4;

    public AudioStreamDesc(RMAudioFile owner) {
        this.owner = owner;
    }
}
