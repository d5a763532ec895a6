/*
 * Continues a save once a result arrives. On any result it calls the activity's saveProject with
 * the stored session id and progress HUD, and it first logs a warning when the result reports
 * failure.
 */
package app.bravinix.handlers;

import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

import com.kaopiz.kprogresshud.KProgressHUD;
import app.recording.SaveCallback;

public final class AutoSaveCallback implements SaveCallback {

    public final BraviNixActivity activity;
    public final long sessionId;
    public final KProgressHUD project;

    public AutoSaveCallback(BraviNixActivity activity, long token, KProgressHUD localRef) {
        this.activity = activity;
        this.sessionId = token;
        this.project = localRef;
    }

    @Override
    public void onResult(boolean saved) {
        if (!saved) {
            Log.w("BraviNixActivity", "录音自动保存未完成，正式工程保存继续兜底");
        }

        // This runs on both success and failure, so the project save always follows.
        activity.saveProject(sessionId, project);
    }
}
