package filter.ui;

/**
 * Marker type for the pitch slider's listener.
 */
public interface SliderCallback {
  /** The pitch slider's new shift in semitones, -12 to 12. */
  void onPitchChanged(float semitones);
};
