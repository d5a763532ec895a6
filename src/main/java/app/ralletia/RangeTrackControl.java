package app.ralletia;

import callbacks.CallbackAdapter;

/**
 * Playback transport operations: seek, segment assignment, play, pause and stop.
 */
public interface RangeTrackControl {

    void seek(long segments);

    void setSegment(CallbackAdapter segments);

    void play();

    void pause();

    void stop();
}
