package app.storagescan;

import storagecore.StorageInfo;

/** Registered in StorageMonitor.listeners; told every new storage reading on the main thread. */
public interface UsageListener {
    void onUsageChanged(StorageInfo usage);
}
