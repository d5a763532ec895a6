package support;

import android.util.SparseArray;

import app.permission.PermissionListener;

/**
 * Keeps the listener of each runtime permission request under its request code, so that
 * BaseActivity.onRequestPermissionsResult can route the system's answer back to it.
 */
public final class PermissionManager {
    private static PermissionManager instance;

    /** Listener per request code; a newer request with the same code replaces the older one. */
    public static SparseArray<PermissionListener> callbacks;

    private PermissionManager() {
    }

    /** The shared manager, made (with an empty table) on first use. */
    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
            callbacks = new SparseArray<>();
        }
        return instance;
    }

    public void register(int requestCode, PermissionListener callback) {
        callbacks.put(requestCode, callback);
    }
}
