package app.ralletia;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

import java.io.ByteArrayOutputStream;

/**
 * Mode 0 records up to 30 s of mono mic audio, stores it as stereo, and posts the result. Other
 * modes only reset the preview for this token.
 */
public final class NoiseRecorderTask implements Runnable {
    public final int mode;
    public final NoiseReductionWorkflowActivity activity;
    public final int token;

    public NoiseRecorderTask(NoiseReductionWorkflowActivity activity, int token, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                NoiseReductionWorkflowActivity outer = this.activity;
                int sessionToken = this.token;
                int noRequest = NoiseReductionWorkflowActivity.NO_REQUEST;
                // 30 seconds at 44100 Hz
                int maxSamples = 1323000;

                AudioRecord recorder = null;
                // Capacity hint only: 882000 bytes at 4 bytes per stereo frame is 220500 frames, 5
                // s. A full 30 s take grows it to 5292000 bytes.
                ByteArrayOutputStream pcm = new ByteArrayOutputStream(882000);
                // Flag: recording ended with error
                boolean hadError = false;
                boolean wasStarted = false;
                int totalSamplesWritten = 0;
                try {
                    // minBufferSize returns bytes; 16-bit mono uses 2 bytes per sample frame
                    int minBufferBytes = AudioRecord.getMinBufferSize(44100,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    // getMinBufferSize reports an unsupported format or a query failure as a
                    // negative error code.
                    if (minBufferBytes <= 0) throw new IllegalStateException("Unsupported microphone format");
                    int bufferBytes = Math.max(4096, minBufferBytes);
                    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferBytes);
                    if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                        throw new IllegalStateException("AudioRecord initialization failed");
                    }

                    // Cleared in finally only if it still holds this recorder.
                    outer.audioRecord = recorder;
                    // If no longer recording or session changed before starting, abort early
                    if (!outer.recording || sessionToken != outer.recordingSession) {
                        // the finally block handles cleanup
                    } else {
                        recorder.startRecording();
                        wasStarted = true;

                        // PCM buffer for 16-bit mono (1 sample/frame)
                        byte[] monoPcmBuffer = new byte[bufferBytes];
                        // Interleaved stereo buffer: 4 bytes per sample frame (L_2bytes, R_2bytes)
                        byte[] stereoBuffer = new byte[bufferBytes * 2];
                        long lastStatusPost = 0L;
                        int samplesRead = 0;

                        // Main recording loop: read a chunk, write it, update UI progress occasionally
                        while (outer.recording && sessionToken == outer.recordingSession && samplesRead < maxSamples) {
                            int bytesRead = recorder.read(monoPcmBuffer, 0, bufferBytes);
                            if (bytesRead < 0) {
                                // A negative read while still recording is an error. Once
                                // recording is cleared it simply ends the loop.
                                if (outer.recording) throw new IllegalStateException("AudioRecord read failed: " + bytesRead);
                                break;
                            }

                            // 1 sample frame = 2 bytes (1 sample)
                            int bytesOnly = (bytesRead & ~1);
                            // A 0- or 1-byte read writes nothing and loops again; an odd trailing
                            // byte is dropped.
                            if (bytesOnly <= 0) continue;

                            // How many bytes remain until we hit maxSamples
                            int maxBytes = (maxSamples - samplesRead) * 2;
                            int bytes = Math.min(bytesOnly, maxBytes);

                            int outIndex = 0;
                            // Each 2 mono bytes become 4 stereo bytes. stereoBuffer is twice
                            // bufferBytes, so a full read fits.
                            for (int readIndex = 0; readIndex < bytes; readIndex += 2) {
                                // Low byte (little-endian)
                                byte low = monoPcmBuffer[readIndex];
                                // High byte
                                byte high = monoPcmBuffer[readIndex + 1];
                                // Left channel
                                stereoBuffer[outIndex++] = low;
                                stereoBuffer[outIndex++] = high;
                                // Right channel (duplicate mono)
                                stereoBuffer[outIndex++] = low;
                                stereoBuffer[outIndex++] = high;
                            }

                            pcm.write(stereoBuffer, 0, outIndex);

                            // Counts mono samples, the same unit as maxSamples.
                            samplesRead += bytes / 2;
                            long now = SystemClock.elapsedRealtime();
                            // lastStatusPost starts at 0, so the first chunk posts at once.
                            if (now - lastStatusPost >= 100L) {
                                // Post small status updates to UI thread no more than once per 100ms
                                outer.mainHandler.post(new NoiseRecordingStatusUpdate(outer, sessionToken,
                                        samplesRead / 44100.0));
                                lastStatusPost = now;
                            }
                        }

                        totalSamplesWritten = samplesRead;
                        // If we've reached the requested max, mark recordingCancelled true
                        if (samplesRead >= maxSamples) outer.recordingCancelled = true;
                    }
                } catch (Throwable recordError) {
                    // Error occurred while recording. Mark hadError and try to log
                    hadError = true;
                    Log.e("ProfileNoiseReduction", "Ambient noise recording failed", recordError);
                } finally {
                    // Runs on every path, including errors and early abort, so the loop condition
                    // and UI see the end.
                    outer.recording = false;
                    // If we created an AudioRecord, stop it (if it was started) and release
                    if (recorder != null) {
                        if (wasStarted) {
                            try {
                                recorder.stop();
                            } catch (Throwable ignored) {
                            }
                        }
                        // Release always runs; stop only runs after a successful start.
                        recorder.release();
                    }

                    if (outer.audioRecord == recorder) outer.audioRecord = null;
                }

                // Successful only when recordingCancelled is set, no error occurred
                // and at least 2048 samples were captured
                boolean success = outer.recordingCancelled && !hadError && totalSamplesWritten >= 2048;
                // 2048 samples is about 46 ms at 44100 Hz. Without recordingCancelled or an error,
                // both flags are false and null bytes are posted.
                boolean empty = outer.recordingCancelled && !hadError && totalSamplesWritten < 2048;
                // If success, materialize the collected PCM bytes into a byte array
                byte[] pcmBytes = success ? pcm.toByteArray() : null;
                // A result is posted on every path; pcmBytes is non-null only on success.
                outer.mainHandler.post(new NoiseCaptureResultTask(outer, sessionToken, pcmBytes, empty, hadError));
                break;
            }
            default:
                NoiseReductionWorkflowActivity.resetPreviewIfCurrent(this.activity, this.token);
                break;
        }
    }
}
