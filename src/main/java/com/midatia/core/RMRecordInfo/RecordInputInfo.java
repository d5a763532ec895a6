/*
 * Mutable holder of one recording's inputs; createWithRecordInfo reads its path, mark name, track
 * and start frame.
 */
package com.midatia.core.RMRecordInfo;

import app.audio.source.AudioCapture;

public final class RecordInputInfo {
    public String filePath;
    public String markName;

    public AudioCapture extraData;

    public long timestampMs;

    public int trackIndex;
    public long recordStartFrame;

    public long durationMs;
}
