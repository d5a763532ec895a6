/*
 * Holds the state of a two-pass channel-separation job: source and output paths, a time range, and
 * an engine, sink and temp base path for each pass, plus the worker, listener and flags.
 * clearTempFiles tears this state down in a fixed order. It closes any open engines first, deletes
 * each pass's ".wfm" file, releases and nulls the sinks, and finally deletes the base temp files.
 */
package app.ralletia;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMEny;

import java.io.File;

import app.clip.ChannelSeparateTask;

public final class TempWavFiles {
    public String sourcePath;
    public String outputPath;
    public long startTime;
    public long endTime;

    // 第一趟
    public String firstTempBase;
    public RMEny firstEngine;
    public mh0 firstSink;

    // 第二趟
    public String secondTempBase;
    public RMEny secondEngine;
    public mh0 secondSink;

    // 执行线程
    public Thread worker;

    public boolean recording;

    // 任务监听器
    public ChannelSeparateTask listener;

    // 取消标志
    public volatile boolean cancelled;

    /** Frames written so far by the separation worker. */
    public long processedFrames;

    /**
     * Both engines must be non-null, since isOpen is called without a check, while sinks may be
     * null. Files are deleted only if they exist and sinks are nulled after release, so a repeated
     * call releases no sink twice.
     */
    public final void clearTempFiles() {
        if (firstEngine.isOpen()) {
            firstEngine.close();
        }

        if (secondEngine.isOpen()) {
            secondEngine.close();
        }

        // 删除 .wfm 文件：第一趟、第二趟
        String path = firstTempBase + ".wfm";
        File tempFile = new File(path);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        path = secondTempBase + ".wfm";
        tempFile = new File(path);
        if (tempFile.exists()) {
            tempFile.delete();
        }


        // 释放 sink
        if (firstSink != null) {
            firstSink.c();
            firstSink = null;
        }

        if (secondSink != null) {
            secondSink.c();
            secondSink = null;
        }

        // 删除临时文件：第一趟、第二趟
        tempFile = new File(firstTempBase);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        tempFile = new File(secondTempBase);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }
}
