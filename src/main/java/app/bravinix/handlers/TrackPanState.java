/*
 * Per-track pan state: volume and the record, mute and solo flags.
 */
package app.bravinix.handlers;

public final class TrackPanState {
    public float volume;           // 音量

    public boolean rec;
    public boolean mute;
    public boolean solo;

    public boolean unusedFlag;
}
