package storagecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.common.TaskRunnable;
import app.storagescan.UsageCallback;
import app.storagescan.UsageListener;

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

    /** Main-thread handler that listeners and callbacks are answered on. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Told every new reading (TaskRunnable 10); a newly added one is told the last (TaskRunnable 8). */
    public final CopyOnWriteArraySet<UsageListener> listeners = new CopyOnWriteArraySet<>();
    /** Guards lastInfo, refreshing and pendingCallbacks. */
    public final Object lock = new Object();
    /** The latest reading, or null before the first one. */
    public StorageInfo lastInfo;
    public boolean refreshing;
    /** Callbacks waiting for the reading in progress; each is answered once. */
    public final ArrayList<UsageCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Without force, a reading already at hand answers callback at once (TaskRunnable 9); otherwise
     * the storage is read on a worker thread and the result is delivered on the main thread to the
     * listeners and to every waiting callback (TaskRunnable 10). A refresh asked for while one is
     * running joins it.
     */
    public void refresh(boolean force, UsageCallback callback) {
        synchronized (lock) {
            if (!force && lastInfo != null) {
                if (callback != null) {
                    handler.post(new TaskRunnable(callback, 9, lastInfo));
                }
                return;
            }
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (refreshing) {
                return;
            }
            refreshing = true;
        }
        Thread worker = new Thread(() -> {
            StorageInfo info;
            try {
                File dir = context.getFilesDir();
                StatFs stat = new StatFs(dir.getAbsolutePath());
                info = new StorageInfo(stat.getAvailableBytes(), stat.getTotalBytes());
            } catch (RuntimeException e) {
                info = new StorageInfo(-1L, -1L);
            }
            if (info.availableBytes >= 0) {
                freeBytes = info.availableBytes;
                totalBytes = info.totalBytes;
            }
            handler.post(new TaskRunnable(this, 10, info));
        }, "StorageMonitor");
        worker.start();
    }
}
