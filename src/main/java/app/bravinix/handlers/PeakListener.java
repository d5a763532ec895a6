/*
 * Callback that receives the left and right peak levels reported by PeakMeter.
 */
package app.bravinix.handlers;

public interface PeakListener {
    void onPeaks(short left, short right);
}
