package app.recycler;

import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioSaveAsActivity;

/**
 * Hands the outcome of one save-as copy back to its screen on the main thread.
 */
public final class SaveResultTask implements Runnable {
    public final AudioSaveAsActivity activity;
    public final boolean copied;

    public SaveResultTask(AudioSaveAsActivity activity, boolean copied) {
        this.activity = activity;
        this.copied = copied;
    }

    @Override
    public final void run() {
        this.activity.onSaveResult(this.copied);
    }
}
