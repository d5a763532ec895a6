/*
 * Clock shared by the playback start-up measurements (ScrollFrameCallback kind 16).
 */
package com.midatia.core;

import java.util.concurrent.atomic.AtomicLong;

public final class PlaybackTiming {
    public static final AtomicLong timeCounter = new AtomicLong();
}
