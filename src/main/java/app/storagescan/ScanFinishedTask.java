package app.storagescan;

import android.view.View;

import app.async.TaskHandle;

import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;

/**
 * Posted to the main thread when a storage scan (TaskRunnable 7) ends; code 0 means it finished,
 * 1 that it failed. The screen that started the scan hides its scan progress and shows the totals
 * found so far, unless it is finishing or destroyed.
 */
public final class ScanFinishedTask implements Runnable {
    public final TaskHandle handle;
    public final int code;

    public ScanFinishedTask(TaskHandle handle, int code) {
        this.handle = handle;
        this.code = code;
    }

    @Override
    public void run() {
        StorageCleanupActivity activity = (StorageCleanupActivity) handle.owner;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (activity.scanProgress != null) {
            activity.scanProgress.setVisibility(View.GONE);
        }
        activity.updateTemporarySummary();
    }
}
