package storagecore;

/**
 * One reading of the storage that holds the app's files; a negative size means the query failed.
 */
public final class StorageInfo {
    public final long availableBytes;
    public final long totalBytes;

    public StorageInfo(long availableBytes, long totalBytes) {
        this.availableBytes = availableBytes;
        this.totalBytes = totalBytes;
    }
}
