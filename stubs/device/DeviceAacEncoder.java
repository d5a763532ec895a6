// Stands in for the device's AAC encoder (the "audio/mp4a-latm" codec that MediaCodec.createEncoderByType finds on a
// phone; Robolectric has none). Registered with Robolectric's MediaCodec and codec list by Device at the start: it
// compresses nothing, each output frame carries its input PCM unchanged, so the app's ADTS writer (AacEncoder) writes
// a real .aac file of ADTS frames whose payloads are the 16-bit PCM (1024 samples per channel each);
// the decoder side (stubs/engine ShadowWavMediaExtractor.adts, shared by the media player and ShadowRMFFpegMediInfo)
// reads such a file back.
package stubs.device;

import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

public final class DeviceAacEncoder {
    static final String MIME = "audio/mp4a-latm";
    /** One AAC frame of 16-bit stereo PCM, the largest input the app queues. */
    static final int FRAME_BYTES = 1024 * 2 * 2;

    private DeviceAacEncoder() {
    }

    public static void register() {
        ShadowMediaCodec.addEncoder(MIME, new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, out) -> out.put(in)));
        // The codec's own info (MediaCodec.getCodecInfo), which the app checks before configuring it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.aac.encoder")
                .setIsEncoder(true).setIsSoftwareOnly(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat(MIME, 44100, 2)).setIsEncoder(true).build())
                .build());
    }
}
