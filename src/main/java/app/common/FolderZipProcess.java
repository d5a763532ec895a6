/*
 * Holds the shared cancel and finish state for a zip job run on a worker thread, hands its results
 * back to the main thread, and picks or removes zip file paths on disk. The worker is expected to
 * check isCancelled and report through postOnMain, which runs the result on the main looper.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.task.ClipTask;

public final class FolderZipProcess {

    private static final String TAG = "RMFolderZipProcess";

    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile Thread worker;
    public int selectedIndex = -1;

    /**
     * True when either the cancel flag is set or the calling thread has been interrupted, so a
     * worker loop can stop on either signal.
     */
    public boolean isCancelled() {
        return cancelled.get() || Thread.currentThread().isInterrupted();
    }

    public void postOnMain(ClipTask task, boolean succeeded, ArrayList<String> zips) {
        // The list is copied before posting, so later changes the worker makes to its own list do
        // not reach the main-thread runnable.
        ArrayList<String> snapshot = new ArrayList<>(zips);
        mainHandler.post(new PostResultRunnable(task, succeeded, snapshot, 1));
    }

    public static File uniqueZipFile(File dir, String displayName) {
        // Path-unsafe characters become underscores, and a null or blank name falls back to clip.
        String safeName = displayName == null ? "" : displayName.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        if (safeName.isEmpty()) safeName = "clip";

        File file = new File(dir, safeName + ".zip");
        int suffix = 1;
        // Example: for "a/b" in a folder already holding "a_b.zip", the loop tries "a_b (1).zip"
        // next and returns the first name that does not exist.
        while (file.exists()) {
            file = new File(dir, safeName + " (" + suffix + ").zip");
            suffix++;
        }
        return file;
    }

    public static void deleteZip(String path) {
        java.io.File file = new java.io.File(path);
        // A missing file is not an error; only a failed delete of an existing file is logged.
        if (file.exists() && !file.delete()) {
            android.util.Log.w(TAG, "Unable to delete failed zip: " + path);
        }
    }
}
