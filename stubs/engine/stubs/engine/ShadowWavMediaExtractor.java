// Stands in for the device's media extractor and decoder: android.media.MediaExtractor opened on a
// 16-bit PCM WAV file reports one "audio/raw" track (rate, channels, duration) and hands out its PCM,
// and a pass-through "audio/raw" decoder is registered with Robolectric's MediaCodec, so the app's
// RMAudioFile opens and decodes WAV files here. An .aac file of stubs/device/DeviceAacEncoder's ADTS
// frames is read the same way as an AAC track, its decoder passing the frames' PCM through as that
// device's encoder did. Any other file has no tracks.
package stubs.engine;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;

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
        ByteArrayOutputStream aac = new ByteArrayOutputStream();
        EngineProject.Wav wav = EngineProject.Wav.read(file);
        if (wav == null) {
            wav = adts(file, aac);
        }
        if (wav == null || wav.bits != 16) {
            return;
        }
        pcm = aac.toByteArray();
        if (wav.dataOffset > 0) {
            pcm = new byte[(int) wav.dataLen];
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                raf.seek(wav.dataOffset);
                raf.readFully(pcm);
            }
        }
        frameBytes = wav.channels * 2;
        rate = wav.rate;
        String mime = wav.dataOffset > 0 ? MediaFormat.MIMETYPE_AUDIO_RAW : MediaFormat.MIMETYPE_AUDIO_AAC;
        format = MediaFormat.createAudioFormat(mime, wav.rate, wav.channels);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        format.setLong(MediaFormat.KEY_DURATION, wav.frames() * 1000000L / wav.rate);
        ShadowMediaCodec.addDecoder(mime,
                new ShadowMediaCodec.CodecConfig(CHUNK, CHUNK, (in, out) -> out.put(in)));
    }

    /**
     * An .aac file of ADTS frames with 16-bit PCM payloads (stubs/device/DeviceAacEncoder's) as a WAV description:
     * rate and channels from the first header, dataLen the payloads' bytes, which go to pcm when it is given;
     * null for any other file.
     */
    static EngineProject.Wav adts(File file, ByteArrayOutputStream pcm) {
        byte[] b;
        try {
            b = Files.readAllBytes(file.toPath());
        } catch (IOException | RuntimeException e) {
            return null;
        }
        EngineProject.Wav w = null;
        for (int o = 0, len; o + 7 <= b.length && (b[o] & 0xff) == 0xff && (b[o + 1] & 0xf0) == 0xf0; o += len) {
            int head = (b[o + 1] & 1) == 1 ? 7 : 9;
            len = ((b[o + 3] & 3) << 11) | ((b[o + 4] & 0xff) << 3) | ((b[o + 5] & 0xff) >> 5);
            if (len < head || o + len > b.length) {
                break;
            }
            if (w == null) {
                w = new EngineProject.Wav();
                w.bits = 16;
                w.rate = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, 0, 0, 0}[(b[o + 2] >> 2) & 15];
                w.channels = ((b[o + 2] & 1) << 2) | ((b[o + 3] & 0xff) >> 6);
            }
            w.dataLen += len - head;
            if (pcm != null) {
                pcm.write(b, o + head, len - head);
            }
        }
        return w == null || w.rate == 0 || w.channels == 0 ? null : w;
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
