package app.storagescan;

import storagecore.StorageInfo;

/** Passed to StorageMonitor.refresh; answered once, on the main thread, with the reading. */
public interface UsageCallback {
    void onResult(StorageInfo usage);
}
