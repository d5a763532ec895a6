package filter.ui;

/**
 * Marker type for the pitch slider's listener.
 */
public interface SliderCallback {
};
