package app.ralletia;

/**
 * Source and receiver of one export run (TaskRunnable kind 1): readPcm fills 16-bit stereo PCM
 * (bytes, 0 when nothing is ready yet, negative at the end), setVolume takes the progress fraction,
 * onOperationDone the output path, its name and whether the export completed.
 */
public interface AudioStreamSink {
    int readPcm(byte[] out, int maxBytes);

    void setVolume(float progress);

    void onOperationDone(String outputPath, String outputName, boolean completed);
}
