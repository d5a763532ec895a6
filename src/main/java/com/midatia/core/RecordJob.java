package com.midatia.core;

/**
 * The record-recovery job a RecordController runs; stopRequested asks it to stop at its next
 * check.
 */
public class RecordJob {
    public volatile boolean stopRequested;
}
