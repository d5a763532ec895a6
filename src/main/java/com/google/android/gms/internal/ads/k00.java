package com.google.android.gms.internal.ads;

/**
 * What the recorder binder reports to a newly attached listener (the app's own class, under the
 * package name its caller uses): the play state (1 idle, 2 playing, 3 recording) and whether a
 * running recording can be stopped.
 */
public final class k00 {
    public final int state;
    public final boolean canStop;

    public k00(int state, boolean canStop) {
        this.state = state;
        this.canStop = canStop;
    }
}
