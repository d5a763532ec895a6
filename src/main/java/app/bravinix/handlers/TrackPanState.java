package app.bravinix.handlers;

public final class TrackPanState {
    /**
     * Stored in dB; bindTrackView converts it to gain for the seek bar.
     */
    public float volume;           // 音量

    public boolean leftMoveOn;     // 左移开关
    public boolean rightMoveOn;    // 右移开关
    public boolean trimAdjustOn;   // Trim 开关

    public boolean unusedFlag;
}
