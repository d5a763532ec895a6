package trackviews;

/** One row of the multi-track pan list: the track's mute, solo and record flags and its output volume in dB. */
public final class PanItemData {
    public boolean mute;
    public boolean solo;
    public boolean rec;
    public float volume;
}
