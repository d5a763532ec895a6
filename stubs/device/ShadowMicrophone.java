/*
 * Stands in for the device's microphone (the native side of android.media.AudioRecord). Robolectric's own
 * AudioRecord shadow reads silence and gives 16-bit stereo at 44.1 kHz a minimum buffer of 22050 bytes, not a whole
 * number of 4-byte frames, which AudioRecord then refuses; a device gives whole frames (here a quarter second).
 * What the microphone hears: the 16-bit PCM of the WAV file that the start command's `mic:PATH` step names, from its
 * start for each recorder opened, then silence; the file's channels and rate are matched to the recorder's (nearest
 * frame, no filtering). It hears in real time on the device clock: a blocking read waits until the clock has run over
 * the frames it asks for, and what comes past twice the recorder's buffer while nobody reads (a paused take) is lost,
 * as on a device. `broken` is a device whose microphone won't open (AudioRecord reports a bad format).
 */
package stubs.device;

import android.media.AudioRecord;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.RandomAccessFile;

import stubs.engine.EngineProject;

@Implements(AudioRecord.class)
public class ShadowMicrophone {
    /** The WAV file the microphone hears (null: a quiet room). */
    public static volatile File source;
    public static volatile boolean broken;

    @RealObject
    private AudioRecord record;
    /** Device time when the recorder was opened (the shadow is made with it). */
    private final long openedAt = SystemClock.uptimeMillis();
    private short[] heard;
    private long taken;
    private volatile boolean stopped;

    /** A new device (the start command's host resets it at its start; custom shadows get no Robolectric resetter). */
    public static void reset() {
        source = null;
        broken = false;
    }

    @Implementation
    protected static int native_get_min_buff_size(int rate, int channels, int format) {
        return broken ? AudioRecord.ERROR_BAD_VALUE : rate / 4 * channels * 2;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        stopped = false;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected void native_stop() {
        stopped = true;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] buffer, int offset, int size, boolean blocking) {
        int rate = record.getSampleRate();
        int channels = record.getChannelCount();
        if (heard == null) heard = load(source, rate, channels);
        int want = size / (channels * 2);
        long kept = 2 * Math.max(rate / 4, want);
        long available;
        while (true) {
            if (stopped) return 0;
            long produced = (SystemClock.uptimeMillis() - openedAt) * rate / 1000;
            // Past the buffer, what nobody read is lost (the oldest first).
            if (produced - taken > kept) taken = produced - kept;
            available = produced - taken;
            if (available >= want || !blocking) break;
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return 0;
            }
        }
        int frames = (int) Math.min(available, want);
        for (int i = 0; i < frames * channels; i++) {
            long at = taken * channels + i;
            short s = at < heard.length ? heard[(int) at] : 0;
            buffer[offset + 2 * i] = (byte) s;
            buffer[offset + 2 * i + 1] = (byte) (s >> 8);
        }
        taken += frames;
        return frames * channels * 2;
    }

    /** The file's 16-bit samples as the recorder takes them: its rate and channels (mono averaged, or duplicated). */
    private static short[] load(File file, int rate, int channels) {
        EngineProject.Wav wav = file == null ? null : EngineProject.Wav.read(file);
        if (wav == null || wav.bits != 16) return new short[0];
        byte[] pcm = new byte[(int) wav.dataLen];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(wav.dataOffset);
            in.readFully(pcm);
        } catch (java.io.IOException e) {
            return new short[0];
        }
        long frames = wav.frames() * rate / wav.rate;
        short[] out = new short[(int) frames * channels];
        for (int f = 0; f < frames; f++) {
            int from = (int) ((long) f * wav.rate / rate) * wav.channels;
            for (int c = 0; c < channels; c++) {
                int sum = 0;
                int n = channels == 1 ? wav.channels : 1;
                for (int k = 0; k < n; k++) {
                    int at = 2 * (from + (channels == 1 ? k : Math.min(c, wav.channels - 1)));
                    sum += (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
                }
                out[f * channels + c] = (short) (sum / n);
            }
        }
        return out;
    }
}
