package com.midatia.ezaudiocut_mt_android.ui.common;

import app.storagescan.UsageListener;

import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;

import storagecore.StorageInfo;

/**
 * A screen's listener; kind tells what activity is. Kind 1: the storage cleanup screen, told every
 * new storage reading of StorageMonitor (registered in its listeners while the screen is started),
 * which it shows as free space and the space still missing to the target.
 */
public final class ActivityListener implements UsageListener {
    public final Object activity;
    public final int kind;

    public ActivityListener(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onUsageChanged(StorageInfo usage) {
        switch (kind) {
            case 1:
            default:
                ((StorageCleanupActivity) activity).updateStorageInfo(usage);
                break;
        }
    }
}
