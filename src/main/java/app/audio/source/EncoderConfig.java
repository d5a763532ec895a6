/*
 * Plain holder for sample rate, bitrate in bits per second and channel count. Its static helpers
 * build preset lists, map a type number to a file extension and pick settings for a quality level,
 * and the presets come back as raw ArrayLists of EncoderConfig.
 */
package app.audio.source;

import common.FormatIndexMapper;

import java.io.Serializable;
import java.util.ArrayList;

public final class EncoderConfig implements Serializable {
    public int bitrate;
    public int channels;
    public int sampleRate;

    /**
     * Defaults are 44100 Hz, stereo, 256000 bits per second.
     */
    public EncoderConfig() {
        sampleRate = 44100;
        channels = 2;
        bitrate = 256000;
    }

    /**
     * Takes its arguments as rate, bitrate, channels, which differs from the field order.
     */
    public EncoderConfig(int sampleRate, int bitrate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitrate = bitrate;
    }

    /**
     * Listed from the highest rate and bitrate down: 16 entries, plus a 17th at 8000 Hz and 8000
     * bits per second only when channels is 1.
     */
    public static ArrayList compressedPresets(int channels) {
        ArrayList presets = new ArrayList();
        presets.add(new EncoderConfig(48000, 320000, channels));
        presets.add(new EncoderConfig(48000, 256000, channels));
        presets.add(new EncoderConfig(48000, 192000, channels));
        presets.add(new EncoderConfig(44100, 320000, channels));
        presets.add(new EncoderConfig(44100, 256000, channels));
        presets.add(new EncoderConfig(44100, 192000, channels));
        presets.add(new EncoderConfig(44100, 128000, channels));
        presets.add(new EncoderConfig(32000, 192000, channels));
        presets.add(new EncoderConfig(32000, 128000, channels));
        presets.add(new EncoderConfig(32000, 80000, channels));
        presets.add(new EncoderConfig(32000, 64000, channels));
        presets.add(new EncoderConfig(16000, 64000, channels));
        presets.add(new EncoderConfig(16000, 32000, channels));
        presets.add(new EncoderConfig(16000, 16000, channels));
        presets.add(new EncoderConfig(8000, 32000, channels));
        presets.add(new EncoderConfig(8000, 16000, channels));
        if (channels == 1) {
            presets.add(new EncoderConfig(8000, 8000, channels));
        }
        return presets;
    }

    /**
     * Types 1 to 4 map to aac, wav, mp3 and flac; any other value returns an empty string.
     */
    public static String fileExtension(int type) {
        if (type == 1) {
            return "aac";
        } else if (type == 2) {
            return "wav";
        } else if (type == 3) {
            return "mp3";
        } else if (type == 4) {
            return "flac";
        } else {
            return "";
        }
    }

    /**
     * Each bitrate is the uncompressed rate, sampleRate × 16 bits × channels. Stereo at 48000 Hz
     * gives 1536000; the 44100 entry is computed in float, giving 1411200 for stereo before the
     * cast.
     */
    public static ArrayList pcmPresets(int channels) {
        ArrayList presets = new ArrayList();
        presets.add(new EncoderConfig(48000, 768000 * channels, channels));
        presets.add(new EncoderConfig(44100, (int) (channels * 44100.0f * 16.0f), channels));
        presets.add(new EncoderConfig(32000, 512000 * channels, channels));
        presets.add(new EncoderConfig(16000, 256000 * channels, channels));
        presets.add(new EncoderConfig(8000, 128000 * channels, channels));
        return presets;
    }

    /**
     * Unmatched qualityMode values give the base setting; an unknown format falls back to the same
     * values as case 1.
     */
    // Callers pass (quality, format, channels) and the body reads its first argument as the level:
    // the names are the first commit's, so formatIndex holds the quality and qualityMode the format.
    public static EncoderConfig forQualityLevel(int formatIndex, int qualityMode, int channels) {
        EncoderConfig config = new EncoderConfig();
        config.channels = channels;
        switch (FormatIndexMapper.ordinal(formatIndex)) {
            case 0:
                // At this level, qualityMode 2 or 4 gives 48000 Hz at 320000, qualityMode 3 gives
                // 44100 Hz at 320000, and any other value 44100 Hz at 256000.
                if (qualityMode == 2 || qualityMode == 4) {
                    config.sampleRate = 48000;
                    config.bitrate = 320000;
                } else {
                    config.sampleRate = 44100;
                    config.bitrate = qualityMode == 3 ? 320000 : 256000;
                }
                return config;
            case 1:
                config.sampleRate = 44100;
                // qualityMode 3 raises this level from 192000 to 256000.
                config.bitrate = qualityMode == 3 ? 256000 : 192000;
                return config;
            case 2:
                config.sampleRate = 32000;
                config.bitrate = 128000;
                return config;
            case 3:
                config.sampleRate = 16000;
                config.bitrate = 64000;
                return config;
            case 4:
                config.sampleRate = 16000;
                config.bitrate = 32000;
                return config;
            default:
                config.sampleRate = 44100;
                config.bitrate = qualityMode == 3 ? 256000 : 192000;
                return config;
        }
    }
}
