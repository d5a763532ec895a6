/*
 * Runs the clip editor's two close steps, chosen by mode: mode 0 checks the edit's volume, rate,
 * pitch and effect settings and may ask whether to export them, and any other mode tears the
 * editor down and finishes it, possibly after an ad. closeEdit handles the question's first
 * button: it either saves at once or first exports the project through a ClipProcessDelegate and a
 * SeparationTask. The save is only reached from the delegate's callback in that case. Each save
 * path hands a mode 1 instance to activity.saveAndRun as the step to run after saving.
 */
package app.ralletia;

import android.util.Log;
import android.widget.LinearLayout;

import app.audio.source.EncoderConfig;
import app.clip.ClipProcessDelegate;
import app.clip.ProcessingJob;
import app.project2.AudioSessionUtil;
import app.recordui.ActivityHelper;
import app.ui.delegate.ChipGroupOwner;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import dialogs.AppDialog;
import dialogs.DialogBuilder;
import recovery.ScreenReceiver;

public final class ClipActionRunnable implements Runnable {
    /**
     * 0 checks the settings and may ask the question; any other value closes the editor.
     */
    public final int mode;
    public final ClipSingleEditActivity activity;

    public ClipActionRunnable(ClipSingleEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * The closing question's first button (ChipGroupOwner kind 23, whose target is the editor). With
     * "Revoke the filter settings" ticked, the plain edit is saved back (the engine drops the edit's
     * settings with it). Else the whole clip is first exported with its settings, as the editor's
     * export renders them, and put in the clip's place as the More items put their output; the edit
     * is saved back and the editor closes once it is there. Takes Object, since the Kotlin caller
     * can't name the activity type.
     */
    public static void closeEdit(Object editor) {
        ClipSingleEditActivity activity = (ClipSingleEditActivity) editor;
        // Built once and shared by both save paths below.
        ClipActionRunnable close = new ClipActionRunnable(activity, 1);
        RMPrj project = AudioSessionUtil.getCurrentProject();
        // checked[0] is the dialog's single revoke box; a null project also skips the export,
        // since there would be nothing to render.
        if (activity.confirmDialog.checked[0] || project == null) {
            activity.saveAndRun(close);
            return;
        }
        // The lambda is what saves and closes the editor, so on this path that happens from the
        // delegate rather than from this method.
        ClipProcessDelegate delegate = new ClipProcessDelegate(activity, () -> activity.saveAndRun(close));
        // Clears the selection first so the export range read next is taken with nothing selected.
        project.setSelRange(0, 0);
        RMRange range = project.getExportRange();
        SeparationTask task = new SeparationTask(EncoderConfig.forQualityLevel(2, 4, 2), 4,
                EZAudioCutMTAPP.instance.editState.getProjectDir() + "/", true, AudioSessionUtil.getSelectionSamples());
        ProgressDialog2 dialog = new ProgressDialog2(activity);
        dialog.addContentView(activity.getLayoutInflater().inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(-1, -1));
        dialog.setMessage(activity.getString(R.string.exporting_audio_file));
        dialog.setCancelable(false);
        delegate.progressDialog = dialog;
        // Both steps must succeed: prepareStream opens the stream from range.selBegin with
        // task::cancel as its cancel hook, and only then does task.start run job kind 5; if
        // preparation fails the task is never started.
        if (delegate.prepareStream(project, range.selBegin, task::cancel) && task.start(new ProcessingJob(delegate, 5))) {
            delegate.showProgressDialog();
        } else {
            delegate.releaseStream();
            delegate.progressDialog = null;
        }
    }

    @Override
    public final void run() {
        ClipSingleEditActivity activity;
        switch (mode) {
            case 0:
                activity = this.activity;
                RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
                // Without vol/pan info there is nothing to render, so the plain edit is saved with
                // the close step queued.
                if (info == null) {
                    activity.saveAndRun(new ClipActionRunnable(activity, 1));
                } else if (info.getOutputVolume(0) != 0f || info.getRate() != 1f || info.getPitch() != 1f || info.isTrackHaveFx(0)) {
                    String[] buttons = {activity.getString(R.string.export_and_replace), activity.getString(R.string.cancel)};
                    String title = activity.getString(R.string.please_confirm_export_replce);
                    String detail = activity.getString(R.string.please_confirm_export_replce_detail);
                    DialogBuilder builder = new DialogBuilder();
                    builder.context = activity;
                    // Type 2 with checkItems gives one checkbox, whose state closeEdit later reads
                    // through confirmDialog.checked.
                    builder.type = 2;
                    builder.title = title;
                    builder.message = detail;
                    builder.checkItems = new String[]{activity.getString(R.string.revoke_filter)};
                    builder.buttonTitles = buttons;
                    builder.listener = new ChipGroupOwner(23, activity);
                    // Kept on the activity because closeEdit reads the tick state from this
                    // instance.
                    activity.confirmDialog = new AppDialog(builder);
                    activity.confirmDialog.show();
                } else {
                    activity.saveAndRun(new ClipActionRunnable(activity, 1));
                }
                return;
            default:
                activity = this.activity;
                // The field is cleared before unregistering so a second close finds null and skips
                // the unregister.
                ScreenReceiver adRemoveReceiver = activity.noticeReceiver;
                activity.noticeReceiver = null;
                if (adRemoveReceiver != null) {
                    try {
                        activity.unregisterReceiver(adRemoveReceiver);
                    } catch (IllegalArgumentException e) {
                        Log.w("ClipSingleEditActivity", "Editor receiver was already unregistered", e);
                    }
                }
                activity.releaseResources();
                // A false result means no ad was shown, so the activity finishes here; otherwise
                // ClipCloseAdListener is left to act after the ad.
                if (!ActivityHelper.tryShowAdThen(activity, new ClipCloseAdListener(activity))) {
                    activity.finish();
                    return;
                }
                return;
        }
    }
}
