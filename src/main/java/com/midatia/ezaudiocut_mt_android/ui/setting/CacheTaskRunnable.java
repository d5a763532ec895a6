package com.midatia.ezaudiocut_mt_android.ui.setting;

import java.io.File;

/**
 * Background work of the settings screen's cache row. Mode 0 measures the app's cache folders
 * (internal and external cache, where the temp folders of imports and processing live); mode 1
 * deletes their contents first and then measures them. Either way the size in megabytes goes to
 * SettingActivity.mCacheSize and the rows are rebuilt on the main thread.
 */
public final class CacheTaskRunnable implements Runnable {
    public final SettingActivity activity;
    public final int mode;

    public CacheTaskRunnable(SettingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        File[] roots = new File[]{activity.getCacheDir(), activity.getExternalCacheDir()};
        long bytes = 0;
        for (File root : roots) {
            if (root == null) {
                continue;
            }
            if (mode == 1) {
                File[] children = root.listFiles();
                if (children != null) {
                    for (File child : children) {
                        delete(child);
                    }
                }
            }
            bytes += sizeOf(root);
        }
        final double megabytes = bytes / 1024.0 / 1024.0;
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.mCacheSize = megabytes;
            activity.reloadModels();
        });
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
