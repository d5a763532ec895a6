package com.google.android.gms.internal.ads;

import com.midatia.core.RMWavFileWriter;

import app.audio.source.AacEncoder;
import app.audio.source.AudioEncoder;
import app.audio.source.EncoderConfig;
import app.audio.source.Mp3Encoder;

/**
 * The app's audio file writer (its own class, under the package name its callers use): the output
 * type picks the format as in EncoderConfig.fileExtension (1 AAC, 2 WAV, 3 MP3, 4 FLAC). j() opens
 * the file, b() writes 16-bit PCM, c() finishes and closes it. AAC and MP3 go through the app's
 * encoders; WAV and FLAC go through the engine's file writer.
 */
public final class mh0 {
    public final String path;
    public final EncoderConfig config;
    public final int type;
    public AudioEncoder encoder;
    public RMWavFileWriter fileWriter;

    public mh0(String path, EncoderConfig config, int type) {
        this.path = path;
        this.config = config;
        this.type = type;
    }

    /** FLAC with the encoder's level and expected sample count (0 when unknown); the writer needs neither. */
    public mh0(String path, EncoderConfig config, int type, int level, long expectedSamples) {
        this(path, config, type);
    }

    /** Opens the output; false when it cannot be created. */
    public boolean j() {
        if (type == 1) {
            encoder = new AacEncoder(path, config);
        } else if (type == 3) {
            encoder = new Mp3Encoder(path, config, true);
        }
        if (encoder != null) {
            return encoder.start();
        }
        fileWriter = new RMWavFileWriter();
        fileWriter.nativeHandle = fileWriter.open(path, config.channels, config.sampleRate);
        return fileWriter.nativeHandle != 0;
    }

    public void b(byte[] data, int offset, int length) {
        if (encoder != null) {
            encoder.write(data, offset, length);
        } else if (fileWriter != null && fileWriter.nativeHandle != 0) {
            fileWriter.write(fileWriter.nativeHandle, data, offset, length);
        }
    }

    public void c() {
        if (encoder != null) {
            encoder.close();
        } else if (fileWriter != null && fileWriter.nativeHandle != 0) {
            fileWriter.close(fileWriter.nativeHandle);
            fileWriter.nativeHandle = 0;
        }
    }
}
