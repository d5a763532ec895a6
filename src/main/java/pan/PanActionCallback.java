package pan;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import app.common.NoticeHudManager;

/**
 * End of a content-URI import of ImportAudioActivity (kind 27), on the main thread: closes the
 * progress HUD, then hands the temporary copy to importAudioFile (which copies it into the project
 * folder and converts it) and removes the temporary copy, or reports import_audio_failed.
 */
public final class PanActionCallback {
    public final int kind;
    public final ImportAudioActivity activity;

    public PanActionCallback(int kind, ImportAudioActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    /** data[0] is the temporary copy's path, data[1] its name; resultCode 0 means it was made. */
    public void onImportFinished(int resultCode, String[] data) {
        KProgressHUD hud = activity.progressHud;
        if (hud != null) {
            hud.dismiss();
            activity.progressHud = null;
        }
        if (!ImportAudioActivity.isActivityAlive(activity)) {
            ImportAudioActivity.removeTempFile(data[0]);
            return;
        }
        if (resultCode == 0 && data[0] != null) {
            activity.importAudioFile(data[0], data[1]);
            ImportAudioActivity.removeTempFile(data[0]);
        } else {
            NoticeHudManager.show(activity, activity.getString(R.string.import_audio_failed), null);
        }
    }
}
