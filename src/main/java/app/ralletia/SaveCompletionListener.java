/*
 * Save callback for the clip editor: it clears the activity's saving flag on every result and runs
 * onDone only while the activity is still active; the success flag is not consulted.
 */
package app.ralletia;

import app.recording.SaveCallback;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

public final class SaveCompletionListener implements SaveCallback {
    public final ClipSingleEditActivity activity;
    public final Runnable onDone;

    public SaveCompletionListener(ClipSingleEditActivity activity, Runnable onDone) {
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public final void onResult(boolean success) {
        ClipSingleEditActivity activity = this.activity;
        activity.saving = false;
        if (activity.isActive()) onDone.run();
    }
}
