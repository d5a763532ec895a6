// Stands in for the device's media extractor and decoder: android.media.MediaExtractor opened on a
// 16-bit PCM WAV file reports one "audio/raw" track (rate, channels, duration) and hands out its PCM,
// and a pass-through "audio/raw" decoder is registered with Robolectric's MediaCodec, so the app's
// RMAudioFile opens and decodes WAV files here. Any other file has no tracks.
package stubs.engine;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

@Implements(MediaExtractor.class)
public class ShadowWavMediaExtractor {
    private static final int CHUNK = 8192;

    private MediaFormat format;
    private byte[] pcm;
    private int frameBytes;
    private int rate;
    private int position;
    private int lastRead;
    private boolean selected;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        File file = new File(path);
        EngineProject.Wav wav = EngineProject.Wav.read(file);
        if (wav == null || wav.bits != 16) {
            return;
        }
        pcm = new byte[(int) wav.dataLen];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(wav.dataOffset);
            raf.readFully(pcm);
        }
        frameBytes = wav.channels * 2;
        rate = wav.rate;
        format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, wav.rate, wav.channels);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        format.setLong(MediaFormat.KEY_DURATION, wav.frames() * 1000000L / wav.rate);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW,
                new ShadowMediaCodec.CodecConfig(CHUNK, CHUNK, (in, out) -> out.put(in)));
    }

    @Implementation
    protected int getTrackCount() {
        return format == null ? 0 : 1;
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return format;
    }

    @Implementation
    protected void selectTrack(int index) {
        selected = true;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return selected && position < pcm.length ? 0 : -1;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (!selected || position >= pcm.length) {
            return -1;
        }
        int n = Math.min(Math.min(CHUNK, buffer.capacity() - offset), pcm.length - position);
        n -= n % frameBytes;
        buffer.position(offset);
        buffer.put(pcm, position, n);
        buffer.position(offset);
        buffer.limit(offset + n);
        lastRead = n;
        return n;
    }

    @Implementation
    protected boolean advance() {
        position = Math.min(pcm.length, position + lastRead);
        lastRead = 0;
        return position < pcm.length;
    }

    @Implementation
    protected long getSampleTime() {
        return format == null ? -1 : (long) (position / frameBytes) * 1000000L / rate;
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        if (format != null) {
            position = (int) Math.min(pcm.length, timeUs * rate / 1000000L * frameBytes);
        }
    }

    @Implementation
    protected void release() {
        pcm = null;
        format = null;
    }
}
