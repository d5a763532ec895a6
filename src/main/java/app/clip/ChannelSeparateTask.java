package app.clip;

import android.content.Context;
import android.util.Log;

import app.ralletia.TempWavFiles;
import app.common.TaskRunnable;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.project2.AudioSessionUtil;

import format.TimeFormat;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/** Saves separated left and right channel audio, optionally adding it to the project. */
public final class ChannelSeparateTask {

    /** Owning delegate for this task. */
    public final ClipProcessDelegate owner;
    /** Progress dialog. */
    public final ProgressDialog2 dialog;
    public final Context context;
    /** Action that identifies this task at the delegate. */
    public final TaskRunnable progressTask;
    /** Set when the operation is cancelled. */
    public final AtomicBoolean cancelled;
    /** Source audio; its length sets the duration of the saved files. */
    public final TempWavFiles clip;
    /** Whether the channel files are added to the project. */
    public final boolean useProject;
    /** Project the files are added to. */
    public final RMPrj project;
    /** Progress fraction. */
    public float fraction;

    /** Creates a new task. */
    public ChannelSeparateTask(ClipProcessDelegate ownerParam, ProgressDialog2 dialogParam,
            Context contextParam, TaskRunnable progressTaskParam, AtomicBoolean cancelledParam,
            TempWavFiles clipParam, boolean useProjectParam, RMPrj projectParam) {
        owner = ownerParam;
        dialog = dialogParam;
        context = contextParam;
        progressTask = progressTaskParam;
        cancelled = cancelledParam;
        clip = clipParam;
        useProject = useProjectParam;
        project = projectParam;
        fraction = 0;
    }

    /** Saves the separated audio. */
    public final void separateAndSave(String fileName1, String fileName2, boolean addToList) {
        // Show the progress dialog.
        ClipProcessDelegate.postToUi(owner, new TaskRunnable(dialog, 17, context));
        // Save the processing thread.
        if (owner.cancelAction == progressTask) {
            owner.processThread = Thread.currentThread();
        }
        boolean leftAdded = false;
        boolean rightAdded = false;
        boolean success = false;
        String fileTimeStr = TimeFormat.currentTimeString();
        String title1 = context.getString(R.string.seprating_lr_l_title) + fileTimeStr;
        String title2 = context.getString(R.string.seprating_lr_r_title) + fileTimeStr;
        try {
            // Stops playback only for the current action before writing files.
            if (owner.cancelAction == progressTask && owner.streamManager != null) {
                owner.streamManager.stopEngine();
            }
            // Both the shared flag and the delegate flag are checked; either one skips the save
            // entirely.
            if (addToList && !(cancelled.get()) && !owner.cancelled) {
                long endTime = clip.endTime;
                // Duration in milliseconds at 44.1 kHz.
                long channelDuration = (endTime / 44100L) * 1000;
                long sepTime = channelDuration + ((endTime % 44100L) * 1000 / 44100L);
                // Save the separated audio.
                boolean success1 = ClipProcessDelegate.saveSeparatedAudio(
                        context, fileName1, title1, sepTime,
                        () -> cancelled.get() || owner.cancelled);
                // The right channel is saved even if the left failed; success needs both.
                boolean success2 = ClipProcessDelegate.saveSeparatedAudio(
                        context, fileName2, title2, sepTime,
                        () -> cancelled.get() || owner.cancelled);
                success = success1 && success2;
                if (useProject) {
                    RMPrj currentPrj = null;
                    // After cancellation the project stays null, which forces success to false
                    // below.
                    if (!(cancelled.get()) && !owner.cancelled) {
                        currentPrj = AudioSessionUtil.getCurrentProject();
                    }
                    // Add channel files to the project only if it is still the current one.
                    if (currentPrj != null && currentPrj == project) {
                        leftAdded = project.addAudioToPrjFileList(
                                new File(fileName1).getName(), title1);
                        rightAdded = project.addAudioToPrjFileList(
                                new File(fileName2).getName(), title2);
                        success = success && leftAdded && rightAdded;
                    } else {
                        success = false;
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e("ClipProcessDelegate", "Unable to save separated audio", e);
        } finally {
            // Delete the files that were not added to the project.
            if (addToList) {
                // Any file not recorded in the project is deleted, including ones saved while
                // useProject is false.
                if (!leftAdded) {
                    ClipProcessDelegate.deleteAudioFiles(fileName1);
                }
                if (!rightAdded) {
                    ClipProcessDelegate.deleteAudioFiles(fileName2);
                }
            }
            // The stream is released only by the task that still owns the delegate's cancel
            // action.
            if (owner.cancelAction == progressTask) {
                owner.releaseStream();
            }
        }
        // Always posted, also after an exception, so the dialog is dismissed.
        ClipProcessDelegate.postToUi(owner, new SaveResultTask(this, dialog, addToList, cancelled, success));
    }
}
