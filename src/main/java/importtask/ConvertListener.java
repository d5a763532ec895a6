package importtask;

import com.midatia.core.AudioConverter;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import app.common.NoticeHudManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Follows one conversion started by ImportAudioActivity.convertAudio. Progress goes to the dialog.
 * At the end, on the main thread: a cancelled run only removes its files; a failed one shows
 * can_not_decode_file; a good one adds the result to the project's source list under markName,
 * places it on the active track at the head cursor and closes the import screen.
 */
public final class ConvertListener implements AudioConverter.Listener {
    public final ImportAudioActivity activity;
    public final AtomicBoolean cancelled;
    public final ProgressDialog2 progressDialog;
    public final String markName;
    /** The copy in the project folder that was converted. */
    public final String filePath;

    public ConvertListener(ImportAudioActivity activity, AtomicBoolean cancelled, ProgressDialog2 progressDialog, String markName, String filePath) {
        this.activity = activity;
        this.cancelled = cancelled;
        this.progressDialog = progressDialog;
        this.markName = markName;
        this.filePath = filePath;
    }

    @Override
    public void onProgress(float percent) {
        if (!cancelled.get()) {
            progressDialog.setProgress(percent);
        }
    }

    @Override
    public void onFinished(boolean ok, String outputPath) {
        activity.uiHandler.post(() -> finish(ok, outputPath));
    }

    private void finish(boolean ok, String outputPath) {
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (RuntimeException ignored) {
            }
        }
        boolean converted = outputPath != null && !outputPath.equals(filePath);
        if (cancelled.get() || !ok) {
            if (converted) {
                new File(outputPath).delete();
            }
            ImportAudioActivity.removeTempFile(filePath);
            if (!cancelled.get() && ImportAudioActivity.isActivityAlive(activity)) {
                NoticeHudManager.show(activity, activity.getString(R.string.can_not_decode_file), null);
            }
            return;
        }
        // The converted file replaces the copy it was made from.
        if (converted) {
            ImportAudioActivity.removeTempFile(filePath);
        }
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        boolean added = false;
        if (prj != null) {
            String projectDir = EZAudioCutMTAPP.instance.editState.getProjectDir();
            prj.addAudioToPrjFileList(outputPath, markName);
            added = prj.addAudioToTrack(prj.getActiveTrackIndex(), prj.getHeadCursorPos(), outputPath, projectDir) != 0;
        }
        if (!ImportAudioActivity.isActivityAlive(activity)) {
            return;
        }
        if (added) {
            activity.finish();
        } else {
            NoticeHudManager.show(activity, activity.getString(R.string.import_audio_failed), null);
        }
    }
}
