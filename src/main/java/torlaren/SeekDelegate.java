package torlaren;

/**
 * Link of one stem row's waveform (RMAudioWavView) to its playback: the row's AudioPlayer
 * (player), its holder (app.torlaren.ClipViewHolder) and whether the user is dragging the cursor
 * (seeking), during which the player's progress updates leave the cursor alone.
 */
public final class SeekDelegate {
    public final Object player;
    public final Object holder;
    public volatile boolean seeking;

    public SeekDelegate(Object player, Object holder) {
        this.player = player;
        this.holder = holder;
    }
}
