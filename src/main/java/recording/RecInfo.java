package recording;

/**
 * The file a standalone recording (RecordingBinder) writes: its random uuid, path, display name
 * (editable before it is saved) and lower-case extension; duration in ms is filled when it ends.
 */
public final class RecInfo {
    public String uuid;
    public String filePath;
    public String fileName;
    public String fileType;
    public long duration;
}
