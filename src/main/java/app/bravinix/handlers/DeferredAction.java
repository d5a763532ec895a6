package app.bravinix.handlers;

import tasks.MessageTask;
import track.TrackControlHandler;

/**
 * Runs one of three {@link TrackControlHandler} actions on a track index:
 * kind 0 and 1 select the first two, any other kind the third.
 */
public final class DeferredAction implements MessageTask {

    public final int kind;
    public final TrackControlHandler target;
    public final int index;

    public DeferredAction(TrackControlHandler target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public void execute() {
        switch (kind) {
            // Any kind other than 0 or 1, including a negative one, runs applyClear.
            case 0: target.applyReset(index); break;
            case 1: target.applyRemove(index); break;
            default: target.applyClear(index); break;
        }
    }
}
