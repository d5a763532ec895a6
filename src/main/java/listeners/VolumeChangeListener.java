package listeners;

/**
 * Told by RMVolumeSliderView when a touch moves its value: eventType 1 down, 2 move, 3 up or
 * cancel; progress is the slider value, 0 to 1.
 */
public interface VolumeChangeListener {
    void onProgressChanged(int eventType, float progress);
}
