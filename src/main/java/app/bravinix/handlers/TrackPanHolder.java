/*
 * Plain mutable holder for a single TrackPan reference.
 */
package app.bravinix.handlers;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPan;

public final class TrackPanHolder {
    public TrackPan trackPan;
}
