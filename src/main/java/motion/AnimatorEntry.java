package motion;

/**
 * One entry per animator in ActionHandler's animator list; kind tells what it stands for.
 */
public final class AnimatorEntry {
    public final int kind;

    public AnimatorEntry(int kind) {
        this.kind = kind;
    }
}
