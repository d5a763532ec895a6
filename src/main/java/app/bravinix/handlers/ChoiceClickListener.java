/*
 * Click handler whose action is chosen by clickKind; the types of owner and the two arguments
 * depend on that kind. Kinds 0 and 3 read the export dialog's choices, dismiss it, save its
 * settings and start an export on the owning activity. Kinds 1 and 4 remove a clip marker from the
 * current project and close the marker popup. Kind 5 starts splitting the selection into left and
 * right channel files on a worker thread behind a progress dialog. Any other kind, 2 included,
 * copies a result row's checkbox into its clip and refreshes the result screen's buttons.
 */
package app.bravinix.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.internal.ads.r2;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.AlertDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.PageAdapter;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.AdManager;
import app.audio.source.EncoderConfig;
import app.ralletia.TempWavFiles;
import app.clip.ChannelSeparateTask;
import app.clip.ClipProcessDelegate;
import app.common.TaskRunnable;
import app.export.ExportDelegate;
import app.project2.AudioSessionUtil;
import recovery.PositiveClickListener;
import app.torlaren.ClipViewHolder;
import app.torlaren.SplitClip;
import trackcontrol.TrackController;

public final class ChoiceClickListener implements View.OnClickListener {
    public final int clickKind;
    public final Object owner;
    public final Object argument1;
    public final Object argument2;

    /**
     * owner, arg1 and arg2 must have the types that the chosen kind casts them to, or onClick
     * throws ClassCastException.
     */
    public ChoiceClickListener(int kind, Object owner, Object arg1, Object arg2) {
        this.clickKind = kind;
        this.owner = owner;
        this.argument1 = arg1;
        this.argument2 = arg2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickKind) {
            case 0: {
                ExportDialog dialog = (ExportDialog) this.argument1;
                int formatIndex = dialog.formatIndex;
                EncoderConfig encoderConfig;
                // The dialog's high-quality profile is used only when the high-quality option is
                // on and a profile exists. Otherwise an encoder config is built from the quality,
                // format and channel indices. Short-circuiting skips the assignment when the
                // option is off.
                if (!dialog.highQuality || (encoderConfig = dialog.highQualityProfile) == null) {
                    encoderConfig = EncoderConfig.forQualityLevel(dialog.qualityIndex, dialog.formatIndex, dialog.channelIndex);
                }
                String userInput = dialog.textField.getText().toString().trim();
                // A name that is empty after trimming is replaced with the dialog's fieldText.
                if (userInput == null || userInput.length() == 0) {
                    userInput = dialog.fieldText;
                }
                // The marker checkbox is read before the dialog is dismissed. Settings are saved
                // after dismissal and before the export starts.
                boolean exportSelected = dialog.exportMarker.isChecked();
                dialog.dismiss();
                dialog.saveSettings();
                BraviNixActivity activity = (BraviNixActivity) this.owner;
                // The returned delegate is kept on the activity. The export is then recorded in
                // the AdManager config, passing a field of argument2 and true.
                activity.exportDelegate = ExportDelegate.start(activity, formatIndex, encoderConfig, userInput, exportSelected);
                r2 unlockInfo = (r2) this.argument2;
                AdManager.getAdConfig().recordExport(unlockInfo.x, true);
                return;
            }
            case 1: {
                MTTrackControl trackControl = (MTTrackControl) this.owner;
                RMAudioClipMarkerInfo markerInfo = (RMAudioClipMarkerInfo) this.argument1;
                // When tryBeginOperate(2) fails, no marker is removed, but the popup is still
                // dismissed. endOperate(2) runs only after a successful begin.
                if (trackControl.tryBeginOperate(2)) {
                    int track = markerInfo.nTrack;
                    int index = markerInfo.nObjIndex;
                    int markerId = markerInfo.markerIndex;
                    // Track, object index and marker index from the marker info select the marker.
                    // Views are redrawn only if the project reports it removed.
                    boolean removed = EZAudioCutMTAPP.instance.editState.project.removeObjMarker(track, index, markerId);
                    if (removed) {
                        trackControl.invalidateViews();
                    }
                    trackControl.endOperate(2);
                }
                ((PopupWindow) this.argument2).dismiss();
                return;
            }
            case 3: {
                ExportDialog dialog = (ExportDialog) this.argument1;
                int formatIndex = dialog.formatIndex;
                EncoderConfig encoderConfig;
                if (!dialog.highQuality || (encoderConfig = dialog.highQualityProfile) == null) {
                    encoderConfig = EncoderConfig.forQualityLevel(dialog.qualityIndex, dialog.formatIndex, dialog.channelIndex);
                }
                String userInput = dialog.textField.getText().toString().trim();
                if (userInput == null || userInput.length() == 0) {
                    userInput = dialog.fieldText;
                }
                boolean exportSelected = dialog.exportMarker.isChecked();
                dialog.dismiss();
                dialog.saveSettings();
                ClipSingleEditActivity activity = (ClipSingleEditActivity) this.owner;
                activity.exportDelegate = ExportDelegate.start(activity, formatIndex, encoderConfig, userInput, exportSelected);
                ((r2) this.argument2).a();
                return;
            }
            case 4: {
                TrackController trackViewHolder = (TrackController) this.owner;
                RMAudioClipMarkerInfo markerInfo = (RMAudioClipMarkerInfo) this.argument1;
                STTrackControl trackControl = (STTrackControl) trackViewHolder.trackControl;
                // The single-track control is flagged as operating around the removal, with no
                // try-begin guard as in kind 1. Markers are reloaded only after a successful
                // removal.
                trackControl.setInOperate(true);
                int markerId = markerInfo.markerIndex;
                int index = markerInfo.nObjIndex;
                int track = markerInfo.nTrack;
                boolean removed = EZAudioCutMTAPP.instance.editState.project.removeObjMarker(track, index, markerId);
                if (removed) {
                    STTrackControl markerControl = (STTrackControl) trackViewHolder.trackControl;
                    markerControl.reloadMarkers();
                }
                STTrackControl operateControl = (STTrackControl) trackViewHolder.trackControl;
                operateControl.setInOperate(false);
                ((PopupWindow) this.argument2).dismiss();
                return;
            }
            case 5: {
                ((AlertDialog2) this.argument1).dismiss();
                ClipProcessDelegate delegate = (ClipProcessDelegate) this.owner;
                CheckBox appCheckbox = (CheckBox) ((AlertDialog2) this.argument1).tertiaryView;
                boolean shouldSave = appCheckbox != null ? appCheckbox.isChecked() : false;
                Context activeActivity = delegate.getActiveActivity();
                // Without an active activity or a current project nothing starts, but a() on
                // argument2 still runs at the end.
                if (activeActivity != null) {
                    String folderPath = EZAudioCutMTAPP.instance.editState.getProjectDir() + "/";
                    RMPrj currentProject = AudioSessionUtil.getCurrentProject();
                    if (currentProject != null) {
                        RMRange range = currentProject.getExportRange();
                        // The state's end time is the selection length in samples, and its
                        // recording and cancelled flags start false.
                        long selectionSamples = AudioSessionUtil.getSelectionSamples();
                        TempWavFiles state = new TempWavFiles();
                        state.recording = false;
                        state.cancelled = false;
                        state.endTime = selectionSamples;
                        Context appContext = activeActivity.getApplicationContext();
                        AtomicBoolean canceled = new AtomicBoolean();
                        // The same canceled flag and state object are passed to the task runnable
                        // and to ChannelSeparateTask, so both work on shared values.
                        TaskRunnable dialogPositiveHandler = new TaskRunnable(canceled, 15, state);
                        String message = activeActivity.getString(R.string.seprating_lr_channel);
                        LayoutInflater progressInflater = (LayoutInflater) activeActivity.getSystemService("layout_inflater");
                        ProgressDialog2 progressDialog = new ProgressDialog2(activeActivity);
                        View progressView = progressInflater.inflate(R.layout.dialog_progress_rm, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        progressDialog.addContentView(progressView, layoutParams);
                        WindowManager.LayoutParams windowAttrs = progressDialog.getWindow().getAttributes();
                        // The window is 90 percent of the screen width; for example, 1000 px becomes 900 px.
                        windowAttrs.width = (int) (activeActivity.getResources().getDisplayMetrics().widthPixels * 0.9f);
                        progressDialog.getWindow().setAttributes(windowAttrs);
                        if (message != null) {
                            progressDialog.setMessage(message);
                        }
                        // The progress dialog's cancel listener holds the delegate and the task
                        // runnable. The dialog cannot be closed by touching outside it or by the
                        // back key.
                        PositiveClickListener progressCallback = new PositiveClickListener(delegate, dialogPositiveHandler, 3);
                        progressDialog.cancelListener = progressCallback;
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        // The dialog is stored on the delegate before prepareStream and cleared if
                        // preparation fails, so the delegate is left without it.
                        delegate.progressDialog = progressDialog;
                        // Preparation starts at the export range's selection begin.
                        boolean prepared = delegate.prepareStream(currentProject, range.selBegin, dialogPositiveHandler);
                        if (!prepared) {
                            delegate.progressDialog = null;
                        } else {
                            ProgressDialog2 activeDialog = delegate.progressDialog;
                            ChannelSeparateTask stereoExportTask = new ChannelSeparateTask(delegate, activeDialog, appContext, dialogPositiveHandler, canceled, state, shouldSave, currentProject);
                            // If state.recording is already true here, the dialog is dismissed and
                            // cleared, and no worker thread is started.
                            if (state.recording) {
                                ClipProcessDelegate.dismissDialog(delegate.progressDialog);
                                delegate.progressDialog = null;
                            } else {
                                // Left and right channels are written to separate files in the work folder.
                                state.sourcePath = "LRSep_L" + UUID.randomUUID().toString() + ".aac";
                                state.outputPath = "LRSep_R" + UUID.randomUUID().toString() + ".aac";
                                // Each temp path is the project folder, a slash and the random
                                // name, for example folder/LRSep_L followed by a UUID and .aac.
                                StringBuilder sb = new StringBuilder(folderPath);
                                sb.append(state.sourcePath);
                                state.firstTempBase = sb.toString();
                                StringBuilder components = new StringBuilder(folderPath);
                                components.append(state.outputPath);
                                state.secondTempBase = components.toString();
                                // The listener and recording flag are set before the thread
                                // starts, so the worker sees them. The thread is stored on the
                                // state, and the progress dialog is shown only after start.
                                state.listener = stereoExportTask;
                                state.recording = true;
                                Thread workerThread = new Thread(new RecordInfoTask(2, state));
                                state.worker = workerThread;
                                workerThread.start();
                                delegate.showProgressDialog();
                            }
                        }
                    }
                }
                ((r2) this.argument2).a();
                return;
            }
            default:
                // The row's checkbox state is copied to the clip. The adapter's host, cast to
                // TorlarenResultActivity, then updates its buttons.
                SplitClip clip = (SplitClip) this.argument1;
                ClipViewHolder holder = (ClipViewHolder) this.argument2;
                boolean selected = holder.checkBox.isChecked();
                clip.selected = selected;
                PageAdapter adapter = (PageAdapter) this.owner;
                TorlarenResultActivity activity = (TorlarenResultActivity) adapter.host;
                activity.updateButtons();
                return;
        }
    }
}
