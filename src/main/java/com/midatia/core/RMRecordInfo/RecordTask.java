/*
 * Runs one of three background jobs chosen by kind, each taking its inputs from the four untyped
 * fields. Kind 0 commits a cached recording to the open project: unless the file is already
 * imported it is placed on the record track and its markers are restored. The project's auto-saver
 * is then asked to save, and each outcome is reported through RecordController.finish. Kind 1 runs
 * profile noise reduction from a PCM source into an output file, posting progress to the UI and
 * reporting a status through AdSession.complete. Any other kind reads the durations of separated
 * audio files into a ClipList and posts it back through ClipProcessDelegate.
 */
package com.midatia.core.RMRecordInfo;

import app.callback.CheckResult;

import app.common.ProgressUpdater;
import app.common.PostResultRunnable;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.NoiseReductionParams;
import com.midatia.core.RMEny;
import com.midatia.core.RMNoiseReduction;
import com.midatia.core.RMPrj;
import com.midatia.core.rmaudio.RMAudioFile;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import app.ralletia.NoiseProfileTask;

import app.clip.ClipProcessDelegate;

import app.audio.ui.AdSession;

import task.ClipTask;

import app.actions.ActionController;

import app.torlaren.ClipList;
import app.torlaren.SplitClip;

import app.audio.source.EncoderConfig;

/**
 * run casts the fields according to kind, so a task built with the wrong argument types fails with
 * ClassCastException when it runs.
 */
public final class RecordTask implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Serializable extra;

    public RecordTask(Object first, Object second, Object third, Serializable extra, int kind) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
        this.extra = extra;
    }

    /**
     * Duration of an audio file in milliseconds, from its audio track's format; IOException when
     * the file can't be opened.
     */
    private static long readDurationMs(String path) throws IOException {
        RMAudioFile audioFile = new RMAudioFile(path);
        try {
            if (!audioFile.isOpen()) {
                throw new IOException("Unable to open " + path);
            }
            // The microsecond duration is truncated, so 2,500,999 microseconds gives 2500 ms.
            return audioFile.durationUS() / 1000L;
        } finally {
            // Runs even when the file failed to open, before the IOException leaves.
            audioFile.closeFile();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                ClipTask clipTask = (ClipTask) this.firstArg;
                CheckResult checkResult = (CheckResult) this.secondArg;
                SheetAnimator sheetAnimator = (SheetAnimator) this.thirdArg;
                File file = (File) this.extra;
                RecordController recordController = (RecordController) clipTask.controller;
                int commitResult = 0;
                // A cancelled controller finishes with 11 before the project is touched.
                if (recordController.cancelled) {
                    recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(11, checkResult, 0));
                } else {
                    RMRecordCacheInfo cacheInfo = (RMRecordCacheInfo) checkResult.value;
                    RMPrj project = recordController.engine.getProject();
                    // No open project, or a cache entry that is not an active unmerged record,
                    // ends with 7.
                    if (project != null && project.isActiveRecordUnmerged(cacheInfo)) {
                        recordController.reportProgress(4, 0.0f);
                        // Checking both the cached path and the file's own name keeps a file
                        // imported under either name from being added twice; the save below still
                        // runs for it.
                        boolean alreadyImported = project.hasImportedFile(cacheInfo.filePath) || project.hasImportedFile(file.getName());
                        if (!alreadyImported) {
                            int nTrack = cacheInfo.nTrack;
                            // An out-of-range track index ends with 8 before anything is added to
                            // the project.
                            if (nTrack < 0 || nTrack >= project.getTrackCount()) {
                                recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(8, checkResult, 0));
                                return;
                            }
                            String markName = cacheInfo.markName;
                            File segmentFile = (File) sheetAnimator.behavior;
                            // A missing mark name becomes empty so the concat below is not called
                            // on null.
                            if (markName == null) {
                                markName = "";
                            }
                            // Append the part of the segment file name that follows the previous file's name
                            if (sheetAnimator.posted) {
                                CheckResult previous = (CheckResult) sheetAnimator.callback;
                                if (previous != null) {
                                    File previousFile = previous.file;
                                    if (previousFile != null && segmentFile != null) {
                                        String prefix = previousFile.getName();
                                        String segmentName = segmentFile.getName();
                                        // Example: previous file rec_01 and segment rec_01_b give
                                        // the suffix _b, so mark Vocal becomes Vocal_b; a segment
                                        // named exactly rec_01 adds nothing.
                                        if (segmentName.startsWith(prefix)) {
                                            String suffix = segmentName.substring(prefix.length());
                                            if (suffix.length() != 0) {
                                                markName = markName.concat(suffix);
                                            }
                                        }
                                    }
                                }
                            }
                            // A return of 0 means the clip was not added; the cache is then not
                            // committed.
                            // Added the way an imported file is: listed in the project's files
                            // under its mark name, then placed on the record track.
                            project.addAudioToPrjFileList(file.getPath(), markName);
                            if (project.addAudioToTrack(cacheInfo.nTrack, cacheInfo.recStartPos, file.getPath(), recordController.engine.getProjectDir()) == 0) {
                                recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(8, checkResult, 0));
                                return;
                            }
                            // commitResult stays 0 when the file was already imported; it is
                            // passed to the save callback and to the finish with 9.
                            commitResult = project.restoreRecordMarkers(cacheInfo);
                        }
                        recordController.reportProgress(5, 0.0f);
                        // On success SaveCheckCallback carries the rest of the work; a false
                        // return ends the job here with 9 and the commit result.
                        if (!project.autoSaver.d(project, cacheInfo, new SaveCheckCallback(recordController, checkResult, sheetAnimator, file, cacheInfo, project, alreadyImported, commitResult))) {
                            recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(9, checkResult, commitResult));
                        }
                    } else {
                        recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(7, checkResult, 0));
                    }
                }
                return;
            }
            case 1: {
                NoiseProfileTask noiseProfileTask = (NoiseProfileTask) this.firstArg;
                AdSession adSession = (AdSession) this.secondArg;
                String outputPath = (String) this.thirdArg;
                String resultName = (String) this.extra;
                // Failure status: 2 profile, 3 reduction, 4 output, 5 cancelled, 6 out of memory, 1 otherwise
                int status = 1;
                RMEny eny = null;
                mh0 encoder = null;
                boolean succeeded = false;
                try {
                    // The profile is copied into a direct buffer in native byte order and handed
                    // over as a count of 4-byte values, so 4096 bytes give 1024.
                    ByteBuffer profileBuffer = ByteBuffer.allocateDirect(noiseProfileTask.profileData.length).order(ByteOrder.nativeOrder());
                    profileBuffer.put(noiseProfileTask.profileData).rewind();
                    RMNoiseReduction reduction = new RMNoiseReduction();
                    float lastProgress = -1.0f;
                    try {
                        // status is moved ahead before each step so a failure is reported with the
                        // step that was running.
                        status = 2;
                        if (!reduction.setProfile(profileBuffer, noiseProfileTask.profileData.length / 4)) {
                            throw new IllegalStateException("Noise profile failed");
                        }
                        NoiseReductionParams params = new NoiseReductionParams();
                        params.reductionDb = 6.0f;
                        params.sensitivity = 6.0f;
                        params.smoothingBands = 6;
                        status = 4;
                        eny = new RMEny(outputPath, 2);
                        eny.open();
                        EncoderConfig encoderConfig = new EncoderConfig();
                        encoderConfig.sampleRate = 44100;
                        encoderConfig.channels = 2;
                        encoderConfig.bitrate = 256000;
                        encoder = new mh0(outputPath, encoderConfig, 4);
                        if (!encoder.j()) {
                            throw new IllegalStateException("Recorder prepare failed");
                        }
                        // A frame is 4 bytes here; 32768 bytes hold the 8192 frames asked for per
                        // read, and the output buffer has room for eight times that.
                        ByteBuffer inputBuffer = ByteBuffer.allocateDirect(32768).order(ByteOrder.nativeOrder());
                        ByteBuffer outputBuffer = ByteBuffer.allocateDirect(262144).order(ByteOrder.nativeOrder());
                        byte[] chunk = new byte[32768];
                        reduction.begin();
                        long framesRead = 0;
                        int emptyReads = 0;
                        long framesWritten = 0;
                        // Cancellation is checked on each pass; leaving early makes the frame
                        // check after the loop fail.
                        while (!noiseProfileTask.cancelled) {
                            long totalFrames = noiseProfileTask.totalFrames;
                            if (framesRead >= totalFrames) {
                                break;
                            }
                            // Example: with 10000 frames in total and 8192 already read, the
                            // request is 1808 frames, 7232 bytes.
                            int requested = ((int) Math.min(8192L, totalFrames - framesRead)) * 4;
                            // status returns to 1 during the read, so a read failure, including
                            // running out of retries, reports 1.
                            status = 1;
                            int read = ((ClipProcessDelegate) adSession.owner).readPcm(chunk, requested);
                            if (read > 0) {
                                // Rounded down to whole frames: a read of 7233 bytes keeps 7232,
                                // and a read under 4 bytes keeps nothing and the loop asks again
                                // without counting it as empty.
                                int usable = Math.min(read, requested) & (-4);
                                if (usable == 0) {
                                    emptyReads = 0;
                                    continue;
                                }
                                int frames = usable / 4;
                                inputBuffer.clear();
                                inputBuffer.put(chunk, 0, usable).rewind();
                                framesRead += frames;
                                // last is true only for the block that reaches totalFrames.
                                boolean last = framesRead == noiseProfileTask.totalFrames;
                                outputBuffer.clear();
                                status = 3;
                                int produced = reduction.process(inputBuffer, frames, outputBuffer, last, params);
                                if (produced < 0) {
                                    throw new IllegalStateException("Noise reduction failed");
                                }
                                status = 4;
                                outputBuffer.position(0);
                                // produced is a frame count, so the limit is set in bytes at 4 per
                                // frame.
                                outputBuffer.limit(produced * 4);
                                // Output is drained in chunks no larger than the byte array, each
                                // written to both eny and the encoder.
                                while (!noiseProfileTask.cancelled && outputBuffer.hasRemaining()) {
                                    int length = Math.min(32768, outputBuffer.remaining());
                                    outputBuffer.get(chunk, 0, length);
                                    eny.write(0, length, 2, chunk);
                                    encoder.b(chunk, 0, length);
                                    framesWritten += length / 4;
                                }
                                // Output weighs three quarters and input one quarter, scaled by
                                // 0.98 so the bar stays under 1 until the final post: with 10000
                                // total, 8192 read and 8000 written, (6000 + 2048) × 0.98 / 10000
                                // ≈ 0.79.
                                double weighted = ((framesWritten * 0.75d) + (framesRead * 0.25d)) * 0.98f;
                                float progress = Math.max(0.0f, Math.min(1.0f, (float) (weighted / noiseProfileTask.totalFrames)));
                                // Posted on the first pass, on reaching 1, or after a rise of at
                                // least half a percent, which keeps UI posts to a few hundred.
                                if (lastProgress < 0.0f || progress >= 1.0f || progress - lastProgress >= 0.005f) {
                                    ClipProcessDelegate.postToUi((ClipProcessDelegate) adSession.owner, new ProgressUpdater(adSession, progress, 1));
                                    lastProgress = progress;
                                }
                                emptyReads = 0;
                            } else {
                                // After 200 empty reads in a row, about two seconds of 10 ms
                                // sleeps, the job fails.
                                emptyReads++;
                                if (emptyReads < 200) {
                                    SystemClock.sleep(10L);
                                } else {
                                    throw new IllegalStateException("PCM read failed");
                                }
                            }
                        }
                        reduction.flush();
                        // A cancelled or short run ends here, since the output must match the
                        // input frame count.
                        if (framesWritten != noiseProfileTask.totalFrames) {
                            throw new IllegalStateException("Noise reduction output is incomplete");
                        }
                    } catch (Throwable th) {
                        // The reducer is closed on every failure; an error from close is kept as
                        // suppressed so the first error is the one rethrown.
                        try {
                            reduction.close();
                        } catch (Throwable suppressed) {
                            th.addSuppressed(suppressed);
                        }
                        throw th;
                    }
                    reduction.close();
                    // A cancel that arrives after all output was written still fails the job, so
                    // the output files are deleted.
                    if (noiseProfileTask.cancelled) {
                        throw new IllegalStateException("Cancelled");
                    }
                    eny.close();
                    // Nulled after closing so the finally block does not close it a second time.
                    eny = null;
                    // An encoder that ran out of memory while closing is not closed again
                    try {
                        encoder.c();
                    } catch (OutOfMemoryError e) {
                        encoder = null;
                        throw e;
                    }
                    encoder = null;
                    // Clamping 1 gives 1, so the last post is 100% unless 1 was already posted in
                    // the loop.
                    float max = Math.max(0.0f, Math.min(1.0f, 1.0f));
                    if (max > lastProgress) {
                        ClipProcessDelegate.postToUi((ClipProcessDelegate) adSession.owner, new ProgressUpdater(adSession, max, 1));
                    }
                    succeeded = true;
                } catch (OutOfMemoryError e) {
                    // Out of memory gets status 6 whatever step was running; other errors keep the
                    // step status, or get 5 when cancelled.
                    status = 6;
                    Log.e("ProfileNoiseReduction", "Not enough memory for profile noise reduction", e);
                } catch (Throwable th) {
                    if (noiseProfileTask.cancelled) {
                        status = 5;
                    }
                    Log.e("ProfileNoiseReduction", "Profile noise reduction failed", th);
                } finally {
                    // On any failure both writers are closed if still open, and the output and its
                    // .wfm file are removed before the status is reported.
                    if (!succeeded) {
                        if (eny != null) {
                            eny.close();
                        }
                        if (encoder != null) {
                            encoder.c();
                        }
                        new File(outputPath).delete();
                        new File(outputPath + ".wfm").delete();
                        adSession.complete(status, resultName, false);
                        noiseProfileTask.worker = null;
                    }
                }
                // Success is reported after the finally block, with status 0.
                if (succeeded) {
                    adSession.complete(0, resultName, true);
                    noiseProfileTask.worker = null;
                }
                return;
            }
            default: {
                ActionController actionController = (ActionController) this.firstArg;
                Boolean separated = (Boolean) this.secondArg;
                String[] paths = (String[]) this.thirdArg;
                String[] names = (String[]) this.extra;
                ClipList clipList = new ClipList();
                clipList.items = new ArrayList<>();
                boolean ok;
                // The list is built only when separation succeeded and each path has a name at the
                // same index; otherwise an empty list is posted as not delivered.
                if (Boolean.TRUE.equals(separated) && paths != null && names != null && paths.length == names.length) {
                    ok = true;
                } else {
                    ok = false;
                }
                if (ok) {
                    try {
                        for (int index = 0; index < paths.length; index++) {
                            long durationMs = readDurationMs(paths[index]);
                            SplitClip clip = new SplitClip();
                            clip.path = paths[index];
                            clip.name = names[index];
                            // Durations become sample counts at 44100 per second: 2500 ms gives
                            // 2500 × 44100 / 1000 = 110250.
                            clip.sampleCount = durationMs * 44100L / 1000L;
                            clip.selected = true;
                            clipList.items.add(clip);
                        }
                    } catch (IOException | RuntimeException e) {
                        Log.e("ClipProcessDelegate", "Unable to read separated audio metadata", e);
                        ok = false;
                    }
                }
                // Files are deleted whenever the result will not be delivered, whether from
                // failure or from a cancel on the delegate.
                if ((!ok || ((ClipProcessDelegate) actionController.delegate).cancelled) && paths != null) {
                    for (String path : paths) {
                        ClipProcessDelegate.deleteAudioFiles(path);
                    }
                }
                boolean delivered = ok && !((ClipProcessDelegate) actionController.delegate).cancelled;
                // The list is posted through ClipProcessDelegate.postToUi whether or not it was
                // delivered, with the flag telling which.
                ClipProcessDelegate.postToUi((ClipProcessDelegate) actionController.delegate, new PostResultRunnable(actionController, delivered, clipList, 3));
                return;
            }
        }
    }
}
