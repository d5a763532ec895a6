package app.ralletia;

/**
 * One noise reduction run with a captured noise profile (ClipProcessDelegate.startNoiseProfile):
 * the folder the result goes to, the number of frames to process, the profile's PCM, and the
 * worker (RecordTask kind 1) with its stop flag, set from other threads.
 */
public final class NoiseProfileTask {
    public final String directory;
    public final long totalFrames;
    public final byte[] profileData;
    public volatile boolean cancelled;
    public volatile Thread worker;

    public NoiseProfileTask(String directory, long totalFrames, byte[] profileData) {
        this.directory = directory;
        this.totalFrames = totalFrames;
        this.profileData = profileData;
    }
}
