package com.midatia.core;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Sequence number of the play stream: each start, pause or restart of the output takes the next
 * value, so events from an earlier run can be told apart.
 */
public final class StreamSequence {
    public static final AtomicLong counter = new AtomicLong();
}
