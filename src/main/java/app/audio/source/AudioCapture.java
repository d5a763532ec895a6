/*
 * Drives microphone capture at 44100 Hz in 16-bit stereo through AudioRecord, together with an mh0
 * instance and, when requested, an RMEny for the same path. startOrResume and stopAndWait form a
 * small state machine of not prepared, recording and paused, guarded by stateLock. Starting builds
 * these objects and launches a thread running RecordInfoTask; stopping sets stopRequested, halts
 * the AudioRecord and polls until threadDone is true. The static applyChannelMode and applyGain
 * rewrite interleaved little-endian PCM in place, using the recorder's channelMode and gain.
 */
package app.audio.source;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMEny;

import app.bravinix.handlers.RecordInfoTask;

import java.util.concurrent.locks.ReentrantLock;

public final class AudioCapture {
    private static final String TAG = "RMRecorder";
    private static final String INFO_HANDLER_THREAD_NAME = "RMRecInfo_Thread";
    private static final int MODE_MONO_LEFT = 2;
    private static final int MODE_MONO_RIGHT = 3;
    private static final long SAMPLE_RATE = 44100L;
    private static final int READ_BUFFER_SIZE = 131072;
    public final String filePath;
    public final int mode;
    public final boolean useWaveform;
    public final Object stateLock = new Object();
    public final ReentrantLock lock = new ReentrantLock();
    public final byte[] readBuffer = new byte[READ_BUFFER_SIZE];
    public AudioRecord audioRecord = null;
    public PcmConsumer listener;
    public Thread recordThread;
    public mh0 encoder;
    public RMEny waveform;
    /**
     * Linear factor used by applyGain; any value within 0.01 of 1.0 leaves samples untouched.
     */
    public float gain = 1.0f;
    /**
     * A value of 1 passes audio through; MODE_MONO_LEFT and MODE_MONO_RIGHT copy one channel into
     * both.
     */
    public int channelMode = 1;
    public long totalBytes = 0;
    public long recordedSamples = 0;
    /**
     * Volatile because these flags are shared with the capture thread; stopRequested also makes
     * startOrResume refuse to start again.
     */
    public volatile boolean stopRequested = false;
    /**
     * True while no capture thread has been launched; set false just before the thread starts.
     */
    public volatile boolean threadDone = true;
    public volatile boolean paused = false;
    /**
     * Holds one of the three RECORDER_STATE values; startOrResume changes it while holding
     * stateLock.
     */
    public volatile int state = RECORDER_STATE_NOT_PREPARED;
    public int minBufferSize = 0;
    private static final int RECORDER_STATE_NOT_PREPARED = 1;
    private static final int RECORDER_STATE_RECORDING = 2;
    private static final int RECORDER_STATE_PAUSED = 3;

    public AudioCapture(int mode, String filePath, boolean useWaveform) {
        this.filePath = filePath;
        this.mode = mode;
        this.useWaveform = useWaveform;
    }

    // Copies one channel of 16-bit stereo frames over the other.
    public static void applyChannelMode(AudioCapture recorder, byte[] buffer, int length) {
        // Each 4-byte frame holds left low, left high, right low and right high bytes. Mode 2
        // copies bytes 0-1 over 2-3 and mode 3 copies 2-3 over 0-1; trailing bytes beyond the last
        // whole frame are left alone, and other modes change nothing.
        if (recorder.channelMode == 1) {
            return;
        }
        int frames = length / 4;
        for (int i = 0; i < frames; i++) {
            if (recorder.channelMode == MODE_MONO_LEFT) {
                buffer[i * 4 + 2] = buffer[i * 4];
                buffer[i * 4 + 3] = buffer[i * 4 + 1];
            } else if (recorder.channelMode == MODE_MONO_RIGHT) {
                buffer[i * 4] = buffer[i * 4 + 2];
                buffer[i * 4 + 1] = buffer[i * 4 + 3];
            }
        }
    }

    public static void applyGain(AudioCapture recorder, byte[] buffer, int length) {
        // Samples are decoded as signed little-endian 16-bit values, then scaled, rounded and
        // clamped. A sample of 20000 with gain 2.0 becomes 40000 and is clipped to 32767, while
        // bytes 0x00 0x80 read as 32768, become -32768 and stay there.
        if (!(Math.abs(recorder.gain - 1.0f) > 0.01d)) {
            return;
        }

        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            int sample = (buffer[i * 2] & 0xFF) | ((buffer[i * 2 + 1] & 0xFF) << Byte.SIZE);
            // Restores the sign of the two's-complement value.
            if (sample >= 32768) {
                sample -= 65536;
            }

            int amplified = Math.round(sample * recorder.gain);
            if (amplified > 32767) {
                amplified = 32767;
            } else if (amplified < -32768) {
                amplified = -32768;
            }

            buffer[i * 2] = (byte) (amplified & 0xFF);
            buffer[i * 2 + 1] = (byte) ((amplified >> Byte.SIZE) & 0xFF);
        }
    }

    /**
     * Builds everything a recording needs and returns false, with all partial work released, if
     * any piece fails. startOrResume calls it while holding stateLock.
     */
    public final boolean startRecording() {
        int sampleRate = (int) SAMPLE_RATE;
        minBufferSize = AudioRecord.getMinBufferSize(
                sampleRate,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        // A non-positive result means the device rejects this rate and format; the AudioRecord
        // buffer is then set to exactly this minimum.
        if (minBufferSize <= 0) {
            Log.e(TAG, "Unsupported AudioRecord format, minBufferSize=" + minBufferSize);
            return false;
        }

        try {
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    sampleRate,
                    AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize);
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to create AudioRecord", e);
            releaseAudioRecord();
            return false;
        }
        // The constructor can return an object that failed to initialise instead of throwing, so
        // its state is checked as well.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "AudioRecord is not initialized");
            releaseAudioRecord();
            return false;
        }
        recordedSamples = 0;
        // The mh0 instance gets the same 44100 Hz stereo settings as the capture, at 256000 bits
        // per second.
        EncoderConfig config = new EncoderConfig();
        config.sampleRate = sampleRate;
        config.channels = 2;
        config.bitrate = 256000;
        if (mode == 4) {
            encoder = new mh0(filePath, config, mode, 1, 0L);
        } else {
            encoder = new mh0(filePath, config, mode);
        }
        // A false result from j() aborts the start and frees everything created so far.
        if (!encoder.j()) {
            releaseResources();
            return false;
        }

        if (useWaveform) {
            waveform = new RMEny(filePath, 2);
            if (!waveform.open()) {
                releaseResources();
                return false;
            }
        }

        // At most one thread is created per AudioCapture. The flags are reset before start so the
        // new thread does not see values left over from an earlier stop.
        if (recordThread == null) {
            stopRequested = false;
            threadDone = false;
            paused = false;
            recordThread = new Thread(new RecordInfoTask(25, this));
            recordThread.start();
            recordThread.setName(INFO_HANDLER_THREAD_NAME);
        }
        return true;
    }

    public final void releaseAudioRecord() {
        // Holding stateLock keeps this from running at the same time as stopAudioRecord on the
        // same AudioRecord.
        synchronized (stateLock) {
            if (audioRecord != null) {
                try {
                    audioRecord.release();
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unable to release AudioRecord", e);
                }
                audioRecord = null;
            }
        }
    }

    public final void releaseResources() {
        // Nested finally blocks let each release step run even if an earlier one throws, and every
        // field is nulled whatever happens, so a second call does nothing. The order is mh0
        // instance, then waveform, then AudioRecord.
        try {
            if (encoder != null) {
                try {
                    encoder.c();
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unable to close recording encoder", e);
                } finally {
                    encoder = null;
                }
            }
        } finally {
            try {
                if (waveform != null) {
                    try {
                        waveform.close();
                    } catch (RuntimeException e) {
                        Log.w(TAG, "Unable to close recording waveform", e);
                    } finally {
                        waveform = null;
                    }
                }
            } finally {
                releaseAudioRecord();
            }
        }
    }

    public final boolean startOrResume() {
        // Resumes from pause by clearing paused, or starts a new recording from the not-prepared
        // state. Returns false if a stop was requested, if setup fails, or if recording is already
        // under way.
        synchronized (stateLock) {
            if (stopRequested) {
                return false;
            }
            if (state == RECORDER_STATE_PAUSED) {
                paused = false;
                state = RECORDER_STATE_RECORDING;
                return true;
            }
            if (state == RECORDER_STATE_NOT_PREPARED && startRecording()) {
                state = RECORDER_STATE_RECORDING;
                return true;
            }

            return false;
        }
    }

    public final void stopAndWait() {
        boolean interrupted = false;
        synchronized (stateLock) {
            // Returns at once unless the state is recording or paused.
            if (state != RECORDER_STATE_PAUSED && state != RECORDER_STATE_RECORDING) {
                return;
            }

            stopRequested = true;
            stopAudioRecord();
        }

        // Runs after stateLock is released, polling every 10 ms with no time limit. An interrupt
        // during the wait is remembered and restored afterwards rather than cutting the wait
        // short.
        while (!threadDone) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public final void stopAudioRecord() {
        synchronized (stateLock) {
            // stop is issued only while the AudioRecord is actually recording; errors are logged,
            // not thrown.
            if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                try {
                    audioRecord.stop();
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unable to stop AudioRecord", e);
                }
            }
        }
    }
}
