package trackfx;

/** A track's mixer state as one cell of the track filter panel shows it. */
public final class TrackState {
    public boolean muted;
    public boolean solo;
    /** The track is the selected (record) track. */
    public boolean active;
    /** Output volume in dB. */
    public float gain;
}
