package listeners;

/** Told by RMMetronomrBPMSlider how far a vertical drag moved: positive when dragged up (pixels). */
public interface OnBPMSliderListener {
    void onMove(int distance);
}
