/*
 * Runs one of many unrelated click actions, chosen by the actionType fixed at construction, on an
 * owner and a target kept as plain Objects and cast inside each branch. The caller must therefore
 * pair each type with the objects its branch expects, or the click throws ClassCastException.
 * Types 0 and 8 start a URL download for the audio list fragment and the import screen, both
 * following the same steps: take a new request number, build a temp path, show a progress dialog
 * that cannot be cancelled, then start the request with listeners carrying that number. Type 6
 * runs silence removal on a worker thread, and type 7 posts loudness normalisation to the UI. The
 * remaining types toggle item selection, delete a volume point, or close a filter settings panel.
 */
package app.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import recovery.PositiveClickListener;
import recovery.RecordRecovery;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.DownloadDialog;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import app.project2.AudioSessionUtil;

import app.bravinix.handlers.RecordInfoTask;

import java.util.UUID;

import app.clip.ClipProcessDelegate;
import app.clip.LoudnessNormTask;
import app.clip.WaveformJob;
import app.clip.ProcessingJob;
import app.ralletia.SheetDialog;
import app.ralletia.RemoveMuteDialog;

import app.misc.DialogBuilder;

import app.audio.source.EncoderConfig;

import app.listeners.Delegate;
import app.common.DialogConfirmListener;
import app.layout2.DeferredRunnable;

import tasks.ClipTask;
import trackcontrol.TrackController;
import kotlin.jvm.internal.Intrinsics;
import callbacks.DownloadEventListener;
import actions.DownloadStateListener;

public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * Cast per branch: a view holder, a dialog, a container layout or a popup window.
     */
    public final Object target;
    /**
     * Cast per branch: the adapter, fragment, activity, delegate, track controller or settings
     * view that the action works on.
     */
    public final Object owner;
    /**
     * Selects the branch in onClick; a value with no case does nothing.
     */
    public final int actionType;

    // The boolean only gives this constructor a signature of its own.
    public MultiActionClickListener(int actionType, Object target, Object owner, boolean unusedFlag) {
        this.actionType = actionType;
        this.target = target;
        this.owner = owner;
    }

    /**
     * The argument order (owner, type, target) differs from the other constructor;
     * AudioListClickListener passes the fragment as owner and the download dialog as target.
     */
    public MultiActionClickListener(Object owner, int actionType, Object target) {
        this.actionType = actionType;
        this.owner = owner;
        this.target = target;
    }



    @Override
    public final void onClick(View clicked) {
        int type = this.actionType;
        switch (type) {
            case 1: {
                SelectableListAdapter adapter = (SelectableListAdapter) this.owner;
                AudioListFragment fragment = (AudioListFragment) adapter.host;
                AudioItemViewHolder holder = (AudioItemViewHolder) this.target;
                int pos = holder.getAdapterPosition();
                // Stops if the holder is no longer bound (position -1) or the position is past the
                // end of the fragment's list.
                if (pos == -1 || fragment.audioList == null || pos >= fragment.audioList.size()) return;
                if (adapter.selectionMode) {
                    boolean[] sel = fragment.audioAdapter.selected;
                    // The new state inverts the current one. A missing array or an out-of-range
                    // position counts as unchecked, so that click checks the item.
                    boolean checked = !(sel != null && pos >= 0 && pos < sel.length && sel[pos]);
                    boolean[] selArr = adapter.selected;
                    if (selArr != null && pos >= 0 && pos < selArr.length)
                        selArr[pos] = checked;
                    holder.checkBox.setChecked(checked);
                    // Refreshes the selected/total count, for example 3 of 10, and invalidates the
                    // action mode so that its menu is rebuilt.
                    if (fragment.selectionCallback != null) {
                        fragment.selectionCallback.updateSelectedCount(fragment.audioAdapter.getSelectedCount(), fragment.audioList.size());
                        if (fragment.actionMode != null) fragment.actionMode.invalidate();
                    }
                } else {
                    // While the flag is set, further taps open no second preview. It is set before
                    // the dialog is built.
                    if (!fragment.itemDialogShowing) {
                        fragment.itemDialogShowing = true;
                        RMAudioListModel item = (RMAudioListModel) fragment.audioList.get(pos);
                        RecordRecovery builder = new RecordRecovery(fragment.getActivity());
                        builder.target = item;
                        builder.store = new DialogBuilder(fragment, pos, 14);
                        fragment.itemDialog = builder.createPreviewDialog();
                        fragment.itemDialog.show();
                    }
                }
                break;
            }
            case 0: {
                // The URL is read before dismissing, and the fragment keeps the dialog reference
                // only if it still points at another dialog.
                String url = ((DownloadDialog) this.target).extractUrl();
                Log.d("String", url);
                ((DownloadDialog) this.target).dismiss();
                AudioListFragment fragment = (AudioListFragment) this.owner;
                if (fragment.downloadSettingDialog == this.target) fragment.downloadSettingDialog = null;
                Context context = fragment.getContext();
                // After the fragment detaches, the dialog is closed but no download starts.
                if (!fragment.isAdded() || context == null) {
                    return;
                }

                // Each download gets a number one higher than the last one, and both the progress
                // and completion listeners receive it.
                final long requestId = ++fragment.downloadRequestId;
                EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
                String ext = Delegate.getFileExtension(url);
                // An extension longer than 4 characters is replaced by a placeholder; ".mp3" (4)
                // is kept, while ".flac" (5) becomes ".unknow".
                if (ext.length() > 4) {
                    ext = ".unknow";
                }

                String saveDir = app.storage.createTempDirectory() + "/";
                // A random UUID name keeps downloads in the same temp directory from overwriting
                // each other.
                String saveFileName = UUID.randomUUID().toString() + ext;
                String msg = fragment.getString(R.string.downloading_audio_file);
                DialogConfirmListener listener = new DialogConfirmListener(5, fragment);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                ProgressDialog2 progressDialog = new ProgressDialog2(context);
                progressDialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),  new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
                WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
                // The window is 90% of the screen width.
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
                progressDialog.getWindow().setAttributes(lp);
                // A null string leaves the dialog's default message.
                if (msg != null)  progressDialog.setMessage(msg);
                progressDialog.cancelListener = listener;
                progressDialog.setCanceledOnTouchOutside(false);
                // Neither outside touches nor the back key close the dialog; cancelling goes
                // through the listener set as cancelListener.
                progressDialog.setCancelable(false);
                // Stored before show() so that the catch block can clear it.
                fragment.downloadProgressDialog = progressDialog;
                try {
                    progressDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    Log.w("AudioList", "Skip download progress after window was detached", e);
                    if (fragment.downloadProgressDialog == progressDialog) {
                        fragment.downloadProgressDialog = null;
                    }
                    // If the progress dialog cannot be shown, the download is never started.
                    return;
                }

                download.DownloadRequestBuilder requestBuilder = new download.DownloadRequestBuilder();
                requestBuilder.url = url;
                requestBuilder.dirPath = saveDir;
                requestBuilder.fileName = saveFileName;
                download.DownloadRequest downloadRequest = requestBuilder.build();

                downloadRequest.onStartOrResumeListener = new DownloadEventListener(12);
                downloadRequest.onPauseListener = new DownloadStateListener(12);
                // The cancel listener receives the fragment, the dialog and the temp directory and
                // file name of this download.
                downloadRequest.onCancelListener = new ClipTask(
                        fragment,
                        progressDialog,
                        saveDir,
                        saveFileName,
                        17,
                        false
                );

                downloadRequest.onProgressListener =
                        new DownloadEventListener(fragment, requestId, progressDialog, 1);

                // The id returned by start() is kept on the fragment, and the completion listener
                // gets the same request number, dialog and path.
                fragment.downloadId = downloadRequest.start(
                        new DownloadStateListener(
                                1,
                                requestId,
                                fragment,
                                progressDialog,
                                saveDir,
                                saveFileName
                        )
                );
                break;
            }
            case 6: {
                ((RemoveMuteDialog) this.target).dismiss();
                float start = (float) ((RemoveMuteDialog) this.target).startSeconds;
                float end = (float) ((RemoveMuteDialog) this.target).endSeconds;
                boolean removeEnd = (((RemoveMuteDialog) this.target).endCheckBox != null) && ((RemoveMuteDialog) this.target).endCheckBox.isChecked();
                ClipProcessDelegate delegate = (ClipProcessDelegate) this.owner;
                Context context = delegate.getActiveActivity();
                // Without an active activity or a current project there is nothing to process, so
                // the click ends.
                if (context == null) return;
                String destDir = Intrinsics.stringPlus(EZAudioCutMTAPP.instance.editState.getProjectDir(), "/");
                RMPrj proj = AudioSessionUtil.getCurrentProject();
                if (proj == null) return;
                RMRange range = proj.getSelRange();
                long streamId = AudioSessionUtil.getSelectionSamples();
                // seconds are turned into sample counts at 44.1 kHz
                long startSample = (long) (start * 44100.0f);
                // When the end box is unchecked, the end sample count is 0. Checked with 1.5 s, it
                // becomes 66150 samples.
                long endSample = removeEnd ? (long) (end * 44100.0f) : 0L;
                WaveformJob params = new WaveformJob();
                params.ready = false;
                params.timestamp = 0L;
                params.stopRequested = false;
                // The selection sample value overwrites the earlier 0, and startMs/endMs receive
                // sample counts, not milliseconds.
                params.timestamp = streamId;
                params.startMs = startSample;
                params.endMs = endSample;
                String title = context.getString(R.string.remove_mute_audio_processing);
                PositiveClickListener positive = new PositiveClickListener(delegate, params, 6);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ProgressDialog2 progressDialog = new ProgressDialog2(context);
                progressDialog.addContentView(
                        inflater.inflate(R.layout.dialog_progress_rm, null),
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                );
                WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
                progressDialog.getWindow().setAttributes(lp);

                if (title != null) { progressDialog.setMessage(title); }
                progressDialog.cancelListener = positive;
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                // Stored on the delegate before prepareStream so that later steps find it; if
                // preparation fails it is cleared and nothing else runs.
                delegate.progressDialog = progressDialog;
                if (!delegate.prepareStream(proj, range.selBegin, new DeferredRunnable(26, params))) {
                    delegate.progressDialog = null;
                    return;
                }

                ProcessingJob callback = new ProcessingJob(delegate, 4);
                // If preparation has already marked the job ready, the dialog is closed and no
                // worker thread starts.
                if (params.ready) {
                    ClipProcessDelegate.dismissDialog(delegate.progressDialog);
                    delegate.progressDialog = null;
                    return;
                }
                // The output name is "NR_" plus a UUID plus the extension for encoder setting 4,
                // placed in the project directory.
                params.title = "NR_" + UUID.randomUUID().toString() + "." + EncoderConfig.fileExtension(4);
                params.path = new StringBuilder(destDir).append(params.title).toString();
                params.cardHolder = callback;
                // The job is marked ready and given its callback and thread before the thread
                // starts, and the dialog is shown only after the start.
                params.ready = true;
                Thread thread = new Thread(new RecordInfoTask(4, params));
                params.workerThread = thread;
                thread.start();
                delegate.showProgressDialog();
                break;
            }

            case 7: {
                SheetDialog sheetDialog = (SheetDialog) this.target;
                sheetDialog.dismiss();
                // Each spinner position indexes its own value array, so each position must be
                // within that array. The LUFS, peak and loudness-range values are passed in that
                // order.
                int monoPos = sheetDialog.lufsSpinner.getSelectedItemPosition();
                double monoGain = sheetDialog.lufsValues[monoPos];
                int leftPos = sheetDialog.peakSpinner.getSelectedItemPosition();
                double leftGain = sheetDialog.peakValues[leftPos];
                int rightPos = sheetDialog.loudRangeSpinner.getSelectedItemPosition();
                double rightGain = sheetDialog.rangeValues[rightPos];
                ClipProcessDelegate delegate = (ClipProcessDelegate) this.owner;
                // The work is posted through the delegate instead of running inside the click, and
                // this branch returns directly.
                ClipProcessDelegate.postToUi(delegate, new LoudnessNormTask(this, monoGain, leftGain, rightGain));
                return;
            }
            // Removes the delay settings view from its container and hides the container; types 2
            // and 3 do the same for the EQ and reverb views.
            case 4: {
                FrameLayout layout = (FrameLayout) this.target;
                RMDelaySettingView view = (RMDelaySettingView) this.owner;
                layout.removeView(view);
                layout.setVisibility(View.GONE);
                break;
            }
            case 5:
                TrackController volumeState = (TrackController)this.owner;
                RMVolPointDisInfo vp = volumeState.selectedVolumePoint;
                if (vp != null) {
                    RMPrj prj = EZAudioCutMTAPP.instance.editState.getProject();
                    if (prj != null) {
                        ((STTrackControl)volumeState.trackControl).setInOperate(true);
                        boolean success = prj.deleteVP(0, 0, vp.nVPIndex);
                        ((STTrackControl)volumeState.trackControl).setInOperate(false);
                        // Only a successful delete refreshes the views and broadcasts the
                        // adjustment for track 0.
                        if (success) {
                            ((STTrackControl)volumeState.trackControl).refreshViews();
                            STTrackControl trackControl = (STTrackControl) volumeState.trackControl;
                            Intent intent = new Intent("TRACK_ST_VP_ADJUST_OPERATE");
                            intent.putExtra("trackIndex", 0);
                            trackControl.getContext().sendBroadcast(intent);
                        }
                    }
                }
                ((PopupWindow)this.target).dismiss();
                break;
            case 2: {
                FrameLayout layout = (FrameLayout) this.target;
                RMEQSettingView view = (RMEQSettingView) this.owner;
                layout.removeView(view);
                layout.setVisibility(View.GONE);
                break;
            }
            case 3: {
                FrameLayout layout = (FrameLayout) this.target;
                RMReverbSettingView view = (RMReverbSettingView) this.owner;
                layout.removeView(view);
                layout.setVisibility(View.GONE);
                break;
            }
            case 8: {
                String url = ((DownloadDialog) this.target).extractUrl();
                Log.e("String", url);
                ((DownloadDialog) this.target).dismiss();
                ImportAudioActivity activity = (ImportAudioActivity) this.owner;
                if (activity.downloadDialog == this.target) activity.downloadDialog = null;

                // After a dead activity the dialog is closed but no download starts.
                if (!ImportAudioActivity.isActivityAlive(activity)) {
                    return;
                }

                // Same steps as type 0, but the state lives on the activity, and an extension
                // longer than 4 characters becomes ".unk".
                final long requestId = ++activity.downloadSerial;
                EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
                String ext = Delegate.getFileExtension(url);
                if (ext.length() > 4) {
                    ext = ".unk";
                }

                String saveDir = app.storage.createTempDirectory() + "/";
                String saveFileName = UUID.randomUUID().toString() + ext;
                String msg = activity.getString(R.string.downloading_audio_file);
                DialogConfirmListener listener =
                        new DialogConfirmListener(9, activity);
                LayoutInflater inflater =
                        (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                ProgressDialog2 progressDialog = new ProgressDialog2(activity);
                progressDialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),  new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
                WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
                lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
                progressDialog.getWindow().setAttributes(lp);
                if (msg != null)  progressDialog.setMessage(msg);
                progressDialog.cancelListener = listener;
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                activity.downloadProgressDialog = progressDialog;
                try {
                    progressDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    Log.w("ImportAudio", "Skip download dialog after Activity window was detached", e);
                    if (activity.downloadProgressDialog == progressDialog) {
                        activity.downloadProgressDialog = null;
                    }
                    return;
                }

                // Reset to -1 before each new download starts.
                activity.lastProgress = -1;
                download.DownloadRequestBuilder requestBuilder = new download.DownloadRequestBuilder();
                requestBuilder.url = url;
                requestBuilder.dirPath = saveDir;
                requestBuilder.fileName = saveFileName;
                download.DownloadRequest downloadRequest = requestBuilder.build();

                downloadRequest.onStartOrResumeListener = new DownloadEventListener(12);
                downloadRequest.onPauseListener = new DownloadStateListener(12);
                downloadRequest.onCancelListener = new ClipTask(activity, progressDialog, saveDir, saveFileName, 17, false);

                downloadRequest.onProgressListener = new DownloadEventListener(activity, requestId, progressDialog, 3);
                // The returned id is kept on the activity and logged, and the completion listener
                // gets the request number, dialog and path.
                activity.downloadId = downloadRequest.start(new DownloadStateListener(5, requestId, activity, progressDialog, saveDir, saveFileName));
                Log.e("Download ", "创建新的下载:" + "DownLoadID:" + activity.downloadId);

                break;
            }
        }
    }
}
