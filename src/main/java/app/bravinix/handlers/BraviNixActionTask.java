/*
 * Runs a debounced toolbar action on BraviNixActivity, chosen by actionType: 0 exports the
 * selected range, and every other value saves. Export first checks recording state, mode and
 * selection length, then hands a duration to the ad config's export check. Saving is blocked while
 * isSaving is set, shows a spinner the user cannot cancel, raises saveRequestId, and passes that
 * id either to the recording service or to a local stop-and-save path.
 */
package app.bravinix.handlers;

import android.util.Log;

import com.google.android.gms.internal.ads.r2;
import com.midatia.core.RMRange;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ActionTask;

import app.ads.AdManager;
import app.recording.RecordingServiceBinder;
import com.kaopiz.kprogresshud.KProgressHUD;
import app.common.NoticeHudManager;

public final class BraviNixActionTask extends ActionTask {
    public final int actionType;
    public final BraviNixActivity activity;

    public BraviNixActionTask(BraviNixActivity activity, int actionType) {
        super();
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onDebouncedClick() {
        switch (actionType) {
            case 0: {
                // Export is refused while recording or in mode 3, with a notice asking to stop
                // recording.
                if (!activity.trackControl.inRecord && activity.getMode() != 3) {
                    if (BraviNixActivity.getPrj() != null) {
                        RMRange range = BraviNixActivity.getPrj().getExportRange();
                        // An empty or reversed selection (length 0 or less) falls through to the
                        // no-audio notice.
                        if (range.selEnd - range.selBegin > 0L) {
                            activity.stopPlayback();
                            // The range is read again after stopPlayback, and the duration uses
                            // this second read.
                            range = BraviNixActivity.getPrj().getExportRange();
                            // Selected length in samples, scaled by play speed, divided by 44.1
                            long duration = (long)((long)((range.selEnd - range.selBegin) / BraviNixActivity.getPrj().getPlaySpeed()) / 44.1f);
                            // For example, a selection of 441000 at play speed 1.0 gives 441000 /
                            // 44.1 = 10000; each cast truncates toward zero.
                            r2 request = new r2(duration, 4);
                            // The dialog opens here only when checkExport returns true; otherwise
                            // checkExport has received the ActionCallback that carries the same
                            // request.
                            if (AdManager.getAdConfig().checkExport(activity, duration, new ActionCallback(activity, 0, request))) {
                                activity.showExportDialog(request);
                            }
                            return;
                        }
                    }
                    NoticeHudManager.show(activity, activity.getString(R.string.no_audio_in_track), null);
                    return;
                }
                NoticeHudManager.show(activity, activity.getString(R.string.please_stop_rec), "");
                return;
            }
        }
        BraviNixActivity braviNixActivity = activity;
        // A tap while a save is running is ignored; this method sets isSaving but does not clear
        // it.
        if (braviNixActivity.isSaving) {
            return;
        }
        braviNixActivity.isSaving = true;
        ++braviNixActivity.saveCount;
        String label = activity.getString(R.string.saving_clip);
        KProgressHUD hudBuilder = KProgressHUD.create(braviNixActivity);
        hudBuilder.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hudBuilder.setLabel(label);
        hudBuilder.setCancellable(false);
        hudBuilder.show();
        braviNixActivity.savingHud = hudBuilder;
        // Each save gets a new id one above the last, and that id travels with the HUD to
        // whichever save path runs.
        long requestId = braviNixActivity.saveRequestId + 1L;
        braviNixActivity.saveRequestId = requestId;
        RecordingServiceBinder recordingServiceBinder = braviNixActivity.recordingBinder;
        if (recordingServiceBinder != null) {
            recordingServiceBinder.startRecordingSession(false, true, new AutoSaveCallback(braviNixActivity, requestId, hudBuilder)::onResult);
            return;
        }
        // With no bound service the save runs locally: playback and the stream engine stop before
        // saveProject.
        Log.w("BraviNixActivity", "保存退出时音频服务未连接，依靠本地停止和恢复缓存兜底");
        braviNixActivity.stopPlayback();
        RMStreamManager streamManager = BraviNixActivity.getStreamManager();
        if (streamManager != null) {
            streamManager.stopEngine();
        }
        braviNixActivity.saveProject(requestId, hudBuilder);
    }
}
