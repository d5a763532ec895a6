/*
 * Callbacks a recorder uses to report levels, state, position, recording and mute changes, stop
 * and error; only onMuteChanged has a default, empty body.
 */
package app.recording;

public interface RecorderEventListener {
    void onLevelUpdate(final short left, final short right);
    void onStateUpdate(final boolean isRecording, final boolean isStopping);
    void onPositionUpdate(final short left, final short right);

    void onRecordingChanged(final boolean isRecording);
    default void onMuteChanged(final boolean muted) {}

    void onStopped();
    void onError();
}
