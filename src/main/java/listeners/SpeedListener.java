package listeners;

/**
 * Told the speed (rate multiplier, 0.25 to 3) chosen on an RMSpeedSliderView by a drag or a preset
 * button.
 */
public interface SpeedListener {
    void onSpeedChanged(float speed);
}
