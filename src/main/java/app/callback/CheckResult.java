package app.callback;

/** Outcome of a recording-cache check: a detail code and the value it found (an RMRecordCacheInfo). */
public final class CheckResult {
    public int code;
    public Object value;

    /**
     * Stream type the recording's extension gave (1 wav/aac/mp3, 2 flac, 3 aiff, 4 m4a/mp4,
     * 5 unknown; 0 when none was found); the recovery step (app.common.TaskRunnable 3) switches on it.
     */
    public int format;
    /** The recording file the check looked at, or null. */
    public java.io.File file;

    public CheckResult() {
    }

    public CheckResult(int code, int format, Object value, java.io.File file) {
        this.code = code;
        this.format = format;
        this.value = value;
        this.file = file;
    }

    /** A result with no stream type. */
    public static CheckResult create(int code, Object value, java.io.File file) {
        return new CheckResult(code, 0, value, file);
    }
}
