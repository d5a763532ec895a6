package com.midatia.core;

/**
 * Extracts the audio track of a video file into outputPath on a worker thread (the native
 * engine does the work); onDone runs on that thread when it ends. cancel asks the engine to stop.
 * Given a folder (the project folder), the audio goes to a new WAV file named by a random UUID there.
 */
public final class ExtractionTask {
    public final String inputPath;
    public final String outputPath;
    public final Boolean normalAudio;
    public volatile boolean cancelled;
    public volatile boolean succeeded;

    public ExtractionTask(String inputPath, String outputPath, Boolean normalAudio) {
        this.inputPath = inputPath;
        this.outputPath = new java.io.File(outputPath).isDirectory()
                ? outputPath + "/" + java.util.UUID.randomUUID() + ".wav" : outputPath;
        this.normalAudio = normalAudio;
    }

    private native boolean ExtractAudio(String inputPath, String outputPath, boolean normalAudio);

    private native void CancelExtract();

    /** Starts the worker; false when it could not be started. */
    public boolean execute(Runnable onDone) {
        Thread worker = new Thread(() -> {
            succeeded = !cancelled && ExtractAudio(inputPath, outputPath, normalAudio != null && normalAudio);
            if (onDone != null) {
                onDone.run();
            }
        }, "video-audio-extract");
        worker.start();
        return true;
    }

    public void cancel() {
        cancelled = true;
        CancelExtract();
    }
}
