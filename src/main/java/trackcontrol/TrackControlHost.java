package trackcontrol;

/**
 * Multi-role link from a sub-view to the control it belongs to; kind picks the role. Kind 11:
 * MTTrackPanControl's link to its MTTrackControl, read through control.
 */
public final class TrackControlHost {
    public final int kind;
    public final Object control;

    public TrackControlHost(int kind, Object control) {
        this.kind = kind;
        this.control = control;
    }
}
