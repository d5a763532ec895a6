/*
 * Mutable playback state: pause and loop flags, position, count, index range.
 */
package app.bravinix.handlers;

public final class PlayState {
    public boolean paused;
    public boolean looping;
    public long position;
    public int count;
    public int startIndex;
    public int endIndex;
}
