package com.midatia.ezaudiocut_mt_android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.IntUnaryOperator;

/** Test data: a 16-bit stereo 44.1 kHz WAV file holding a ramp, or beats. */
public final class Wav {
    public static File write(File file, int frames) throws IOException {
        return write(file, frames, i -> i % 30000);
    }

    /** Silence with a 20 ms loud burst every period frames. */
    public static File beats(File file, int frames, int period) throws IOException {
        return write(file, frames, i -> i % period < 882 ? (i % 2 == 0 ? 20000 : -20000) : 0);
    }

    /** The left channel holds sample(frame), the right its negative. */
    private static File write(File file, int frames, IntUnaryOperator sample) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(frames * 4);
        for (int i = 0; i < frames; i++) b.putShort((short) sample.applyAsInt(i)).putShort((short) -sample.applyAsInt(i));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }
}
