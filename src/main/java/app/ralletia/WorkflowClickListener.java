/*
 * Drives the noise reduction workflow screen from its buttons and plays the cached noise sample
 * back. onClick branches on kind and refuses range picking and processing during a take.
 * startPreview bumps the activity's playbackToken and hands the sample to playSample on a named
 * thread, which streams it through an AudioTrack in 16384-byte chunks while its token stays
 * current. The token, shared with playbackTrack, playbackThread and previewPlaying, lets a newer
 * preview take over: an older thread's finally clears only the fields that still belong to it.
 */
package app.ralletia;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

import app.clip.NoiseSampleStore;

/**
 * Buttons of the noise reduction workflow; kind picks the button: 0 select a noise range, 1 record
 * (or stop recording), 2 pick the range again, 3 preview the sample (or stop the preview),
 * 4 process with the sample, 5 cancel. Process and cancel end the screen with RESULT_OK or
 * RESULT_CANCELED for the editor that started it.
 */
public final class WorkflowClickListener implements View.OnClickListener {
    public final NoiseReductionWorkflowActivity activity;
    public final int kind;

    public WorkflowClickListener(NoiseReductionWorkflowActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        NoiseReductionWorkflowActivity activity = this.activity;
        // Every branch acts on the activity, so a tap while isActive() is false changes nothing.
        if (!activity.isActive()) {
            return;
        }
        switch (kind) {
            case 0:
            // Both range buttons take one path: refused during a take, then the selection screen
            // opens with this screen's own range_track extra, 0 when absent.
            case 2: {
                if (activity.recording) return;
                activity.stopPreview();
                Intent intent = new Intent(activity, NoiseRangeSelectionActivity.class);
                intent.putExtra("range_track", activity.getIntent().getIntExtra("range_track", 0));
                activity.startActivityForResult(intent, NoiseReductionWorkflowActivity.NO_REQUEST);
                return;
            }
            case 1:
                if (activity.recording) {
                    // true keeps the take: the recorder posts its samples only when this flag is set (as at its 30 s limit)
                    activity.stopRecording(true);
                } else {
                    // A new take starts only after the preview is stopped and any pending load
                    // cancelled, in that order.
                    activity.stopPreview();
                    activity.cancelPendingLoad();
                    activity.startRecording();
                }
                return;
            case 3:
                if (activity.previewPlaying) {
                    activity.stopPreview();
                } else {
                    startPreview(activity);
                }
                return;
            case 4:
                if (activity.recording) return;
                activity.stopPreview();
                activity.setResult(NoiseReductionWorkflowActivity.RESULT_OK);
                activity.finish();
                return;
            default:
                // The default covers kind 5 and any other value: a running take is stopped with
                // false, so its samples are not kept, before RESULT_CANCELED.
                if (activity.recording) activity.stopRecording(false);
                activity.stopPreview();
                activity.setResult(NoiseReductionWorkflowActivity.RESULT_CANCELED);
                activity.finish();
                return;
        }
    }

    /** Plays the cached sample (44.1 kHz stereo 16-bit) on a worker thread under a new token. */
    public static void startPreview(NoiseReductionWorkflowActivity activity) {
        // The cache is looked up by the current project's folder; null is treated as nothing to
        // play.
        final byte[] pcm = NoiseSampleStore.getCachedBytes(EZAudioCutMTAPP.instance.editState.getProjectDir());
        // One 16-bit stereo frame is 4 bytes (2 bytes times 2 channels), so anything shorter holds
        // no frame.
        if (pcm == null || pcm.length < 4) {
            return;
        }
        activity.stopPreview();
        activity.playbackStopped = false;
        // Pre-increment gives this run a token no earlier run holds: after 2 comes 3, and the old
        // thread's finally then leaves previewPlaying alone.
        final int token = ++activity.playbackToken;
        activity.previewPlaying = true;
        activity.previewButton.setSelected(true);
        Thread thread = new Thread(() -> playSample(activity, pcm, token), "NoiseSamplePreview");
        activity.playbackThread = thread;
        thread.start();
    }

    static void playSample(NoiseReductionWorkflowActivity activity, byte[] pcm, int token) {
        AudioTrack track = null;
        // Whole frames only: 10 bytes give 2 frames, so 8 bytes are written and the odd tail is
        // dropped.
        int totalFrames = pcm.length / 4;
        try {
            int min = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(44100)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                            .build())
                    .setBufferSizeInBytes(Math.max(16384, min))
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
            // Published before the token check; if this run is already superseded, the return
            // still runs the finally, which releases the track and clears this field only while it
            // holds this track.
            activity.playbackTrack = track;
            if (!activity.isPlaybackCurrent(token)) {
                return;
            }
            track.play();
            int offset = 0;
            // The token is checked before each chunk, so a superseded preview writes at most the
            // chunk in flight: 16384 bytes is 4096 frames, about 93 ms at 44.1 kHz.
            while (offset < totalFrames * 4 && activity.isPlaybackCurrent(token)) {
                int length = Math.min(16384, totalFrames * 4 - offset);
                int written = track.write(pcm, offset, length);
                // AudioTrack.write returns 0 or a negative error code when it cannot write, which
                // ends playback instead of spinning on the same offset.
                if (written <= 0) {
                    break;
                }
                offset += written;
                activity.postPlaybackProgress(track, totalFrames, token);
            }
        } catch (Throwable e) {
            if (activity.isPlaybackCurrent(token)) {
                Log.e("ProfileNoiseReduction", "Noise sample preview failed", e);
            }
        } finally {
            // Each shared field is cleared only while it still names this run's track, thread or
            // token, so a newer preview's state survives this cleanup.
            if (activity.playbackTrack == track) {
                activity.playbackTrack = null;
            }
            if (activity.playbackThread == Thread.currentThread()) {
                activity.playbackThread = null;
            }
            if (activity.playbackToken == token) {
                activity.previewPlaying = false;
            }
            // Stop and release are guarded separately, so a stop that throws still lets the track
            // be released.
            if (track != null) {
                try {
                    track.stop();
                } catch (Throwable ignored) {}
                try {
                    track.release();
                } catch (Throwable ignored) {}
            }
            // Resets the preview button and progress, unless a newer preview has started.
            if (!activity.destroyed) {
                activity.mainHandler.post(new NoiseRecorderTask(activity, token, 1));
            }
        }
    }
}
