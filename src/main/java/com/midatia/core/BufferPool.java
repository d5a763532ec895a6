package com.midatia.core;

import java.util.ArrayList;

/**
 * Shared pool of reusable sample buffers; cleared under the class lock when a project closes.
 */
public final class BufferPool {
    public static final ArrayList buffers = new ArrayList();
}
