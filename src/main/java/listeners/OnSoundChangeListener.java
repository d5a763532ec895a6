package listeners;

/** Told by the metronome sound list which sound was picked (the one-based MetronomeType). */
public interface OnSoundChangeListener {
    void onSoundChanged(int type);
}
