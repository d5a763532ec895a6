package storagecore;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * One per process: the free and total bytes of the storage that holds the app's files, read again
 * by reload.
 */
public final class StorageMonitor {
    private static StorageMonitor instance;
    public final Context context;
    public long freeBytes;
    public long totalBytes;

    private StorageMonitor(Context context) {
        this.context = context;
    }

    public static synchronized StorageMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new StorageMonitor(context.getApplicationContext());
        }
        return instance;
    }

    /** Reads the sizes again (force is accepted for callers that ask for a fresh read), then runs done if given. */
    public void reload(boolean force, Runnable done) {
        File dir = context.getFilesDir();
        if (dir != null && dir.exists()) {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            freeBytes = stat.getAvailableBytes();
            totalBytes = stat.getTotalBytes();
        }
        if (done != null) {
            done.run();
        }
    }
}
