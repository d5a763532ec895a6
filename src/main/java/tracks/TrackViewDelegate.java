package tracks;

/** What MTTrackWavView keeps as its drawing delegate; the multi-track one is TrackAdapter. */
public interface TrackViewDelegate {
}
