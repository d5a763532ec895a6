/*
 * Serves as the Handler callback for many parts of the app. The type fixed at construction picks
 * one branch, which casts target to that branch's class and applies the message to it on the
 * handler's thread. The branches cover AsyncProcess completion, playback and recording progress
 * ticks, progress dialog updates, event dispatch, scroll fling checks, the end of an audio import
 * that may start video audio extraction, a tap timing reset, the recorder time display, and a
 * default ContextHolder case. The returned boolean follows Handler.Callback: true means handled,
 * and false lets the Handler's own handleMessage run as well.
 */
package app.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.internal.ads.dj0;
import com.google.android.gms.internal.measurement.z3_2;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackHScrollView;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackVScrollView;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackHScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.TapSpeedTestView;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.RMAudioWavView;
import com.midatia.core.ExtractionTask;
import com.midatia.core.AudioPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.ImportRequest;
import app.audio.ui.AdSession;
import app.audio.ui.PlaybackDialog;
import app.listeners.Delegate;
import app.recording.PlaybackBinder;
import app.recording.RecorderEventListener;
import app.recording.RecordingServiceBinder;
import app.torlaren.ClipViewHolder;
import contexts.ContextHolder;
import dispatch.Event;
import dispatch.EventDispatcher;
import extraction.ExtractionCallback;
import format.TimeFormat;
import com.kaopiz.kprogresshud.KProgressHUD;
import androidx.core.util.Pair;
import reporting.ExceptionUtils;

public final class MessageRouter implements Handler.Callback {
    /**
     * Must match the class of target that the chosen branch expects; a mismatch throws
     * ClassCastException on the first message.
     */
    public final int type;
    public final Object target;

    public MessageRouter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (type) {
            case 0: {
                AsyncResultListener callback = ((AsyncProcess) target).callback;
                // onComplete runs only when the process is not cancelled, its owner is alive, and
                // finish has not yet nulled the callback. finish then runs whether onComplete was
                // called, skipped or threw.
                try {
                    if (!((AsyncProcess) target).cancelled.get()
                            && ((AsyncProcess) target).isOwnerAlive()
                            && callback != null) {
                        callback.onComplete(((AsyncProcess) target).errorCode);
                    }
                } catch (Throwable thr) {
                    // Logging sits in a try with finish in finally, so a failing callback still
                    // finishes the process and the message counts as handled.
                    try {
                        Log.e("RMAsyncProcess", "Async completion callback failed", thr);
                    } finally {
                        ((AsyncProcess) target).finish();
                    }
                    return true;
                }
                ((AsyncProcess) target).finish();
                return true;
            }
            case 1: {
                AudioPlayer dialog = (AudioPlayer)target;
                MediaPlayer player = dialog.player;
                if ((player != null)) {
                    // MediaPlayer positions are in milliseconds, and progress is their ratio
                    // clamped to 0..1.
                    int curr = player.getCurrentPosition();
                    int duration = dialog.player.getDuration();
                    Pair<Object, Object> binding = dialog.binding;
                    if (binding != null) {
                        // While the SeekDelegate's seeking flag is set, the wave view is not
                        // updated, so the tick does not overwrite the user's seek.
                        if (!((torlaren.SeekDelegate) binding.first).seeking) {
                            RMAudioWavView waveView = ((ClipViewHolder) binding.second).waveView;
                            // Example: 30000 ms of 120000 ms gives 0.25, and a ratio above 1 is
                            // cut to 1.
                            waveView.progress = Math.max(0.0F, Math.min(1.0F, (float) curr / duration));
                            waveView.invalidate();
                        }
                    }
                }
                return false;
            }
            case 2: {
                MiniFilePlayer miniPlayer = (MiniFilePlayer)target;
                if (miniPlayer.mediaPlayer != null) {
                    int currentPosition = miniPlayer.mediaPlayer.getCurrentPosition();
                    int duration = miniPlayer.mediaPlayer.getDuration();
                    float progress = (float) currentPosition / duration;
                    // The seek bar works on a 0..1000 scale: 45000 ms of 180000 ms gives 0.25, so
                    // the progress is 250.
                    miniPlayer.seekBar.setProgress((int)(progress * 1000));
                    String currentTime = TimeFormat.format(currentPosition);
                    // The second label shows the time left, which is 135000 ms in the same
                    // example, formatted by TimeFormat.
                    String totalTime = TimeFormat.format(duration - currentPosition);

                    miniPlayer.playTimeView.setText(currentTime);
                    miniPlayer.leftTimeView.setText(totalTime);
                }
                return false;
            }
            case 3: {
                switch (msg.what) {
                    // what 1 applies the stored progress value and clears the running flag; what 2
                    // copies the stored message into its view.
                    case 1: {
                        ((ProgressDialog2)target).running.set(false);
                        // Clamped to 0..100 and truncated: 42.7 gives the labels 42% and 42/100
                        // and a bar progress of 427, because the bar is driven at ten steps per
                        // percent.
                        float clamped = Math.min(100f, Math.max(0f, ((ProgressDialog2)target).progress));
                        int percent = (int) clamped;
                        String v = String.format("%01d%%", percent);
                        String vi = String.format("%01d/100", percent);
                        ProgressBar progressBar = ((ProgressDialog2)target).progressBar;
                        if (progressBar != null) {
                            progressBar.setProgress((int)(clamped * 10));
                        }
                        TextView percentView = ((ProgressDialog2)target).percentView;
                        if (percentView != null) {
                            percentView.setText(v);
                        }
                        TextView fractionView = ((ProgressDialog2)target).fractionView;
                        if (fractionView != null) {
                            fractionView.setText(vi);
                        }
                        break;
                    }
                    case 2: {
                        ((ProgressDialog2)target).messageView.setText(((ProgressDialog2)target).message);
                        break;
                    }
                }
                return false;
            }
            case 4: {
                boolean handled = true;

                EventDispatcher dispatcher = (EventDispatcher) target;
                // what 1 is handled by the dispatcher and reported as consumed. what 2 goes to the
                // sink but returns false, and other codes are ignored.
                switch (msg.what) {
                    case 1: {
                        dispatcher.handle((Event) msg.obj);
                        break;
                    }
                    case 2: {
                        dispatcher.sink.accept((Event) msg.obj);
                        handled = false;
                        break;
                    }
                    default: {
                        handled = false;
                    }
                }
                return handled;
            }
            case 5:
                MTTrackHScrollView hScrollView = (MTTrackHScrollView)target;
                // what 1 is a deferred fling check. The scrolling flag is cleared only once the
                // view is not being touched and no fling is running; otherwise it stays set.
                if (msg.what == 1) {
                    if (hScrollView.scrolling && !hScrollView.touching) {
                        if (!hScrollView.isFlinging()) {
                            // The fling has ended: the pending scroll is dropped so the check
                            // does not keep repeating.
                            hScrollView.scrolling = false;
                        }
                    }
                }
                return false;
            case 6: {
                MTTrackVScrollView vScrollView = (MTTrackVScrollView) target;
                // Same fling check as type 5, for the vertical track view.
                if (msg.what == 1) {
                    if (vScrollView.scrolling && !vScrollView.touching) {
                        if (!vScrollView.isFlinging()) {
                            vScrollView.scrolling = false;
                        }
                    }
                }
                return false;
            }
            case 7: {
                STTrackHScrollView stScrollView = (STTrackHScrollView) target;
                if (msg.what == 1) {
                    // Here the flag is named flinging and the running test is isScrollerBusy, but
                    // the rule is the same as in type 5.
                    if (stScrollView.flinging && !stScrollView.touching) {
                        if (!stScrollView.isScrollerBusy()) {
                            // The fling has ended: the pending scroll is dropped so the check
                            // does not keep repeating.
                            stScrollView.flinging = false;
                        }
                    }
                }
                return false;
            }
            case 8: {
                // The import outcome arrives in the message data as a success flag, the file path
                // and the display name.
                boolean result = msg.getData().getBoolean("result");
                String pathString = msg.getData().getString("path");
                String nameString = msg.getData().getString("name");

                ImportRequest request = (ImportRequest) target;
                ImportAudioActivity activity = (ImportAudioActivity) request.activity;
                KProgressHUD builder = (KProgressHUD) request.builder;
                // The HUD from the request is stored on the activity before the staleness check,
                // so it is recorded even when the result is dropped.
                activity.progressHud = builder;
                // A result from a request whose token no longer matches activeToken, or one for an
                // unusable activity, is dropped, and removeTempFile is called on its path.
                if (request.token != activity.activeToken || !activity.isUsable()) {
                    ImportAudioActivity.removeTempFile(pathString);
                    return true;
                }

                AdSession session = (AdSession) request.session;
                ImportAudioActivity activity2 = (ImportAudioActivity) session.owner;
                boolean completedSuccessfully = result;
                // Extraction starts only on success with a usable activity; every other case falls
                // through to the cleanup below.
                if (completedSuccessfully) {
                    if (activity2.isUsable()) {
                        String outputPath = (String) session.state;
                        if (!activity2.isUsable()) {
                            ImportAudioActivity.removeTempFile(pathString);
                            return true;
                        }

                        // The conversion setting is read at this moment and handed to the task
                        // together with the input and output paths.
                        Boolean isReverse = SettingsHolder.instance.shouldConvert();
                        ExtractionTask task = new ExtractionTask(pathString, outputPath, isReverse);
                        AtomicBoolean finished = new AtomicBoolean(false);
                        // Each extraction gets a fresh generation number from dialogCounter. The
                        // number is passed to both callbacks and to every cleanupExtraction call
                        // in this branch.
                        long generation = activity2.dialogCounter += 1L;

                        String title = activity2.getString(R.string.extracting_audio_track);
                        LayoutInflater inflater =
                                (LayoutInflater) activity2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        ProgressDialog2 dialog = new ProgressDialog2(activity2);
                        dialog.addContentView(
                                inflater.inflate(R.layout.dialog_progress_rm, null),
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                )
                        );
                        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                        // The dialog is 90% of the screen width, for example 1000 px becomes 900
                        // px.
                        attributes.width = (int)(activity2.getResources().getDisplayMetrics().widthPixels * 0.9f);
                        dialog.getWindow().setAttributes(attributes);
                        if (title != null) {
                            dialog.setTitle(title);
                        }
                        // Neither outside touches nor the back key can close the dialog.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);

                        ExtractionCallback callback = new ExtractionCallback(
                                activity2, finished, generation, task, dialog, 0
                        );
                        // The ExtractionCallback built with last argument 0 becomes the dialog's
                        // cancel listener, and the one built with 1 is handed to the task. Both
                        // share the finished flag and the generation.
                        dialog.cancelListener = callback;
                        // The activity records the task, dialog and source path before the dialog
                        // is shown.
                        activity2.extractionTask = task;
                        activity2.progressDialog = dialog;
                        activity2.sourcePath = pathString;
                        activity2.extracting = true;

                        try {
                            // show throws BadTokenException when the activity window is gone. In
                            // that case the extraction is cleaned up and never started.
                            dialog.show();
                        } catch (WindowManager.BadTokenException windowEx) {
                            Log.w("ImportAudio",
                                    "Skip video extraction dialog after Activity window was detached",
                                    windowEx);
                            activity2.cleanupExtraction(generation, task, dialog, false);
                            return true;
                        }

                        boolean scheduled;
                        try {
                            Runnable callbackRef = new extraction.ExtractionCallback(
                                    activity2, generation, finished, dialog, task, pathString, nameString, 1
                            );

                            // execute reports whether the task was scheduled, and a
                            // RuntimeException counts as not scheduled.
                            scheduled = task.execute(callbackRef);
                        } catch (RuntimeException taskException) {
                            Log.e("ImportAudio", "Unable to start video audio extraction", taskException);
                            scheduled = false;
                        }

                        // An unscheduled task is cleaned up, and a failure notice is shown if the
                        // activity is still usable.
                        if (!scheduled) {
                            activity2.cleanupExtraction(generation, task, dialog, false);
                            if (activity2.isUsable()) {
                                NoticeHudManager.show(activity2, activity2.getString(R.string.import_audio_failed), null);
                            }
                        }
                        return true;
                    }
                }

                // Reached on failure, or on success with an unusable owner activity. The file is
                // always removed, but a notice appears only for a real failure on a usable
                // activity.
                ImportAudioActivity.removeTempFile(pathString);
                if (!result && activity2.isUsable()) {
                    NoticeHudManager.show(activity2, activity2.getString(R.string.import_audio_failed), null);
                }
                return true;
            }
            case 9: {
                TapSpeedTestView testView = (TapSpeedTestView) target;
                if (msg.what == 1) {
                    // what 1 discards the recorded tap times; other codes change nothing.
                    testView.tapTimes.clear();
                }
                return false;
            }
            case 10: {
                PlaybackBinder binder = (PlaybackBinder) target;
                MediaPlayer mediaPlayer = binder.mediaPlayer;
                if ((mediaPlayer != null)) {
                    int elapsedAt = mediaPlayer.getCurrentPosition();
                    // playbackPosition caches the duration, and 0 means it has not been read yet,
                    // so it is read from the player. A duration of 0 is stored as -1 so it is not
                    // read again on later ticks.
                    if ((binder.playbackPosition == 0) && ((binder.playbackPosition = binder.mediaPlayer.getDuration()) == 0)) {
                        binder.playbackPosition = -1;
                    }
                    Delegate d = binder.listener;
                    if (d != null) {
                        int duration = binder.playbackPosition;
                        // Scaled to 0..1000: 30000 ms of 120000 ms gives 250, and the right label
                        // shows 90000 ms left.
                        int progress = (int) ((float) elapsedAt / duration * 1000.0F);
                        PlaybackDialog playbackDialog = (PlaybackDialog) d.target;
                        // While the dialog's flagValue is set, the seek bar and labels are left
                        // unchanged.
                        if (!playbackDialog.flagValue) {
                            playbackDialog.seekBar.setProgress(progress);
                            String elapsedTime = TimeFormat.format(elapsedAt);
                            String durationTime = TimeFormat.format(duration - elapsedAt);
                            playbackDialog.playTimeLabel.setText(elapsedTime);
                            playbackDialog.playLeftTimeLabel.setText(durationTime);
                        }
                    }
                }
                return false;
            }
            case 11:
                switch (msg.what) {
                    // what 12 flushes record progress. what 13 and what 14 unpack levels or
                    // positions for the listener, if one is attached.
                    case 12:
                        ((RecordingServiceBinder) target).flushRecordProgress();
                        break;
                    case 13: {
                        RecorderEventListener listener = ((RecordingServiceBinder) target).callback;
                        if (listener != null) {
                            // arg1 packs the left level in the high and the right level in the low 16 bits
                            short currentLeft = (short) (msg.arg1 >> 16);
                            short currentRight = (short) (msg.arg1 & 65535);
                            // Example: an arg1 of 0x00640032 gives left 100 and right 50. While
                            // getState() returns 1, the listener gets 0 for both instead.
                            if (RecordingServiceBinder.getState() !=
                                    1) {
                                listener.onLevelUpdate(currentLeft, currentRight);
                            } else {
                                listener.onLevelUpdate((short) 0, (short) 0);
                            }
                        }
                        break;
                    }
                    case 14: {
                        RecorderEventListener listener = ((RecordingServiceBinder) target).callback;
                        if (listener != null) {
                            // Positions use the same packing as levels, with no state check.
                            listener.onPositionUpdate((short) (msg.arg1 >> 16), (short) (msg.arg1 & 65535));
                        }
                        break;
                    }
                }
                return false;
            case 12:
                ServerRecorderActivity activity = (ServerRecorderActivity)target;
                // A finishing activity, or one without its transport view, consumes the message
                // without updating anything.
                if (activity.isFinishing() || activity.transportView == null) {
                    return true;
                }
                switch (msg.what) {
                    case 0:
                        Bundle data = msg.getData();
                        // what 0 carries the position under the key lPos, which is shown through
                        // formatDuration.
                        long lPos = data.getLong("lPos");
                        activity.transportView.timeTextView.setText(ServerRecorderActivity.formatDuration(lPos));
                        return false;
                }
                return false;
            default:
                switch (msg.what) {
                    case 0: {
                        // For what 0 on a ContextHolder, a null obj throws NullPointerException
                        // while holder.lock is held, and the exception releases the lock.
                        // Otherwise ExceptionUtils.reportPending runs.
                        ContextHolder holder = (ContextHolder)target;
                        if (msg.obj == null) {
                            synchronized (holder.lock) {
                                throw new NullPointerException();
                            }
                        }
                        ExceptionUtils.reportPending();
                        return false;
                    }
                }
                return false;
        }
    }
}
