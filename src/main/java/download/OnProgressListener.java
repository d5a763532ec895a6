package download;

/**
 * Told of the bytes written so far, on the main thread; totalBytes is -1 when unknown.
 */
public interface OnProgressListener {
    void onProgress(long currentBytes, long totalBytes);
}
