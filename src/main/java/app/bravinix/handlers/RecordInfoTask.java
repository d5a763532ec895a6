/*
 * Runs one of many unrelated jobs, chosen by the integer kind passed at construction, and casts
 * target to the type that job expects, so a wrong pairing of kind and target fails with a
 * ClassCastException. Some jobs are periodic ticks that post themselves again (level meter,
 * timeline auto-scroll, spinner). The audio jobs read PCM from the clip delegate in chunks of up
 * to 8192 bytes, write it to one or more outputs, push progress to a dialog and post one result
 * task at the end. The rest are small steps for analytics, billing, views and the recording worker
 * loop.
 */
package app.bravinix.handlers;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import base.ActionTaskHandle;
import popup.ViewFlagHolder;
import com.kaopiz.kprogresshud.SpinView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingServiceConnection;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.ads.aw1;
import com.google.android.gms.internal.ads.d6_2;
import com.google.android.gms.internal.ads.mh0;
import com.google.android.gms.internal.ads.or0;
import com.google.android.gms.measurement.internal.zzw;
import com.midatia.core.RMAudioLib.RMMuteRemover;
import com.midatia.core.RMEny;
import com.midatia.core.ffmpeg.RMFFLoundNorm;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

import app.analytics.a1_2;
import app.analytics.a3_2;
import app.analytics.b1_2;
import app.analytics.d1_2;
import app.analytics.d3_2;
import app.analytics.e1;
import app.analytics.e4_2;
import app.analytics.f1;
import app.analytics.h2_2;
import app.analytics.h3_2;
import app.analytics.i1_2;
import app.analytics.i3_2;
import app.analytics.k3_2;
import app.analytics.k4_2;
import app.analytics.l4;
import app.analytics.m1_2;
import app.analytics.n3_2;
import app.analytics.o1_2;
import app.analytics.o3;
import app.analytics.p2_2;
import app.analytics.p3_2;
import app.analytics.u3_2;
import app.analytics.w0_2;

import app.audio.source.AudioCapture;
import app.audio.source.EncoderConfig;
import app.audio.source.PcmConsumer;

import app.ralletia.TaskRunnable;
import app.ralletia.TempWavFiles;

import app.clip.ChannelSeparateTask;
import app.clip.ClipProcessDelegate;
import app.clip.ProcessResultTask;
import app.clip.ProcessingJob;
import app.clip.WaveformJob;
import app.clip.WaveformSession;

import app.recording.LevelMeterListener;

import audio.session.AudioMuteSession;


public final class RecordInfoTask implements Runnable {
    /**
     * Object this runnable works on; each branch of run casts it to its own type.
     */
    public final Object target;
    /**
     * Selects the branch of run; values 0 to 28 have their own case and any other value goes to
     * the default branch.
     */
    public final int kind;

    /**
     * Always builds kind 6; flag is not stored.
     */
    public RecordInfoTask(b1_2 owner, boolean flag) {
        this.kind = 6;
        this.target = owner;
    }

    /**
     * extra is accepted but not stored.
     */
    public RecordInfoTask(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
    }

    public RecordInfoTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        // Each case returns on its own; no case falls through to the next.
        switch (kind) {
            case 0: {
                aw1 meterTask = (aw1) this.target;
                // Nothing is read and nothing is reposted once x is false, so clearing it ends the
                // tick chain after the current run.
                if (meterTask.x) {
                    // Takes at most one queued pair per tick; any further pairs stay queued for
                    // later ticks.
                    ShortPair levels = (ShortPair) ((ConcurrentLinkedQueue) meterTask.z).poll();
                    LevelMeterListener levelMeterListener = (LevelMeterListener) meterTask.A;
                    // An empty queue reports levels of 0 and 0 instead of leaving the last values
                    // shown.
                    if (levels == null) {
                        levelMeterListener.flushLevels((short) 0, (short) 0);
                    } else {
                        levelMeterListener.flushLevels(levels.first, levels.second);
                    }
                    ((Handler) meterTask.y).postDelayed(this, meterTask.w);
                }
                return;
            }
            case 1: {
                TimeLineView timeLineView = (TimeLineView) this.target;
                EditState editState = timeLineView.dragState;
                if (editState.autoScrolling && timeLineView.listener != null) {
                    if (editState.edgeScrolling) {
                        // While edge scrolling, the step goes up by one on each 35 ms tick, capped at 30.
                        editState.scrollStep++;
                    }
                    // The cap applies whether or not edge scrolling is on, so a step set above 30
                    // elsewhere is also clamped here.
                    editState.scrollStep = Math.min(editState.scrollStep, 30);
                    // The listener gets the current drag X on every tick.
                    timeLineView.listener.onCursorDragMove(timeLineView, editState.currentX);
                    // Repeats every 35 ms until auto-scrolling stops or
                    // the listener is cleared.
                    timeLineView.postDelayed(this, 35L);
                }
                return;
            }
            case 2: {
                // Splits a stereo source into two temp outputs, one per channel, and reports the
                // two base paths to the listener.
                TempWavFiles tempWavFiles = (TempWavFiles) this.target;
                tempWavFiles.firstEngine = new RMEny(tempWavFiles.firstTempBase, 2);
                tempWavFiles.secondEngine = new RMEny(tempWavFiles.secondTempBase, 2);
                // Failing to open either engine deletes the temp files and reports null paths with
                // success false; no reading is done.
                if (!tempWavFiles.firstEngine.open() || !tempWavFiles.secondEngine.open()) {
                    tempWavFiles.clearTempFiles();
                    tempWavFiles.listener.separateAndSave(null, null, false);
                    return;
                }
                tempWavFiles.firstEngine.open();
                tempWavFiles.secondEngine.open();
                EncoderConfig encoderConfig = new EncoderConfig();
                encoderConfig.sampleRate = 44100;
                encoderConfig.channels = 2;
                encoderConfig.bitrate = 256000;
                // Both sinks use the same config: 44100 Hz, 2 channels, 256000 bitrate.
                tempWavFiles.firstSink = new mh0(tempWavFiles.firstTempBase, encoderConfig, 1);
                tempWavFiles.secondSink = new mh0(tempWavFiles.secondTempBase, encoderConfig, 1);
                // A false j() from either sink takes the same failure route as a failed engine
                // open.
                if (!tempWavFiles.firstSink.j() || !tempWavFiles.secondSink.j()) {
                    tempWavFiles.clearTempFiles();
                    tempWavFiles.listener.separateAndSave(null, null, false);
                    return;
                }
                // The arrays hold 81920 bytes, but each read asks for at most 8192, so a chunk
                // always fits.
                byte[] pcm = new byte[81920];
                ByteBuffer leftBuffer = ByteBuffer.allocate(81920);
                ByteBuffer rightBuffer = ByteBuffer.allocate(81920);
                // Counts input frames consumed; endTime is compared with it, so endTime is a frame
                // count here, not a time.
                long framesDone = 0;
                while (true) {
                    // The loop stops at endTime frames or when cancelled is set, which may come
                    // from outside during the loop.
                    if (framesDone >= tempWavFiles.endTime || tempWavFiles.cancelled) {
                        break;
                    }
                    // Request size is the smaller of 8192 bytes and the frames left times 4; with
                    // 100 frames left it asks for 400 bytes.
                    int read = tempWavFiles.listener.owner.readPcm(pcm, (int) Math.min(8192L, (tempWavFiles.endTime - framesDone) * 4));
                    // A negative read is treated like a cancel, so the temp files are deleted
                    // below and success is reported false.
                    if (read < 0) {
                        tempWavFiles.cancelled = true;
                        break;
                    }
                    // Each frame is 4 bytes, left sample in bytes 0 and 1 and right in 2 and 3;
                    // any trailing bytes short of a full frame are dropped.
                    int frames = read / 4;
                    if (frames > 0) {
                        ((Buffer) leftBuffer).clear();
                        ((Buffer) rightBuffer).clear();
                        // each channel is duplicated into both channels of its own stereo stream
                        for (int i = 0; i < frames; i++) {
                            // For a frame at byte offset base, the left pair goes twice into
                            // leftBuffer and the right pair twice into rightBuffer, so each output
                            // gets 4 bytes per input frame.
                            int base = i * 4;
                            leftBuffer.put(pcm[base]).put(pcm[base + 1]);
                            leftBuffer.put(pcm[base]).put(pcm[base + 1]);
                            rightBuffer.put(pcm[base + 2]).put(pcm[base + 3]);
                            rightBuffer.put(pcm[base + 2]).put(pcm[base + 3]);
                        }
                        RMEny firstEngine = tempWavFiles.firstEngine;
                        byte[] leftArray = leftBuffer.array();
                        int arrayOffset = leftBuffer.arrayOffset();
                        // Equals the bytes put into each buffer: 2048 frames from an 8192-byte
                        // read give 8192 bytes per output.
                        int byteCount = frames * 4;
                        firstEngine.write(arrayOffset, byteCount, 2, leftArray);
                        tempWavFiles.secondEngine.write(rightBuffer.arrayOffset(), byteCount, 2, rightBuffer.array());
                        tempWavFiles.firstSink.b(leftBuffer.array(), leftBuffer.arrayOffset(), byteCount);
                        tempWavFiles.secondSink.b(rightBuffer.array(), rightBuffer.arrayOffset(), byteCount);
                        // processedFrames mirrors the counter so other code can read the position.
                        framesDone += (long) frames;
                        tempWavFiles.processedFrames = framesDone;
                        float fraction = ((float) framesDone) / tempWavFiles.endTime;
                        ChannelSeparateTask channelSeparateTask = tempWavFiles.listener;
                        ClipProcessDelegate clipProcessDelegate = channelSeparateTask.owner;
                        // Progress is pushed only after a change of more than 0.001 of the whole;
                        // with endTime 441000 that is at least every 441 frames.
                        if (Math.abs(fraction - channelSeparateTask.fraction) > 0.001d) {
                            channelSeparateTask.fraction = fraction;
                            float percent = fraction * 100.0f;
                            // Skips the dialog when there is no active activity, but the stored
                            // fraction is still updated.
                            if (clipProcessDelegate.getActiveActivity() != null) {
                                ProgressDialog2 progressDialog = clipProcessDelegate.progressDialog;
                                if (progressDialog != null) {
                                    progressDialog.setProgress(percent);
                                }
                            }
                        }
                    }
                }
                // On cancel the outputs are deleted instead of closed; otherwise engines and sinks
                // are closed in order.
                if (tempWavFiles.cancelled) {
                    tempWavFiles.clearTempFiles();
                } else {
                    tempWavFiles.firstEngine.close();
                    tempWavFiles.secondEngine.close();
                    tempWavFiles.firstSink.c();
                    tempWavFiles.secondSink.c();
                }
                // The listener is told in both cases; the paths are passed even on cancel, with
                // success false.
                tempWavFiles.listener.separateAndSave(tempWavFiles.firstTempBase, tempWavFiles.secondTempBase, !tempWavFiles.cancelled);
                return;
            }
            case 3: {
                // Runs loudness normalization on the clip's PCM into a new file and posts a kind 7
                // result with the file name.
                WaveformSession waveformSession = (WaveformSession) this.target;
                // Each run gets a fresh random file name with the extension for format 4, so
                // outputs from earlier runs are not overwritten.
                waveformSession.waveformPath = "LoundNorm_" + UUID.randomUUID().toString() + "." + EncoderConfig.fileExtension(4);
                // name is prepended as is, with no separator added between it and the file name.
                waveformSession.audioPath = waveformSession.name + waveformSession.waveformPath;
                waveformSession.engine = new RMEny(waveformSession.audioPath, 2);
                RMEny engine = waveformSession.engine;
                if (engine == null) {
                    WaveformSession.release(waveformSession);
                    ProcessingJob processingJob = waveformSession.cardHolder;
                    String fileName = waveformSession.waveformPath;
                    ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) processingJob.delegate;
                    clipProcessDelegate.releaseStream();
                    ClipProcessDelegate.postToUi(clipProcessDelegate, new ProcessResultTask(7, processingJob, fileName, false));
                    return;
                }
                // The engine is opened before the encoder is created, and both get the same path.
                engine.open();
                EncoderConfig encoderConfig = new EncoderConfig();
                encoderConfig.sampleRate = 44100;
                encoderConfig.channels = 2;
                encoderConfig.bitrate = 256000;
                waveformSession.encoder = new mh0(waveformSession.audioPath, encoderConfig, 4);
                // A false j() releases the session, releases the delegate's stream and posts
                // failure with the file name.
                if (!waveformSession.encoder.j()) {
                    WaveformSession.release(waveformSession);
                    ProcessingJob processingJob = waveformSession.cardHolder;
                    String fileName = waveformSession.waveformPath;
                    ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) processingJob.delegate;
                    clipProcessDelegate.releaseStream();
                    ClipProcessDelegate.postToUi(clipProcessDelegate, new ProcessResultTask(7, processingJob, fileName, false));
                    return;
                }
                byte[] pcm = new byte[81920];
                // The normalizer is built from the session's start, end and fade values.
                RMFFLoundNorm loudNorm = new RMFFLoundNorm(waveformSession.startTime, waveformSession.endTime, waveformSession.fadeTime);
                int framesDone = 0;
                while (true) {
                    long done = framesDone;
                    // duration is compared with frames consumed, so it is a frame count;
                    // stopRequested can end the loop early.
                    if (done >= waveformSession.duration || waveformSession.stopRequested) {
                        break;
                    }
                    // Same chunking as the channel split: at most 8192 bytes, and fewer near the
                    // end.
                    int read = ((ClipProcessDelegate) waveformSession.cardHolder.delegate).readPcm(pcm, (int) Math.min(8192L, (waveformSession.duration - framesDone) * 4));
                    // A negative read sets stopRequested, which sends the run down the release
                    // path and reports failure.
                    if (read < 0) {
                        waveformSession.stopRequested = true;
                        break;
                    }
                    if (read > 0) {
                        // framesDone counts input frames pushed, not output produced, so progress
                        // tracks input.
                        loudNorm.pushData(pcm, read);
                        framesDone += read / 4;
                        // drain every block the normalizer has ready
                        while (true) {
                            // pcm's input has already been passed to pushData, so the same array
                            // is reused for output, limited to read bytes per pull.
                            int produced = loudNorm.pullData(pcm, read);
                            if (produced <= 0) {
                                break;
                            }
                            // The engine is null-checked while the encoder is not.
                            RMEny output = waveformSession.engine;
                            if (output != null) {
                                output.write(0, produced, 2, pcm);
                            }
                            waveformSession.encoder.b(pcm, 0, produced);
                            float fraction = ((float) framesDone) / waveformSession.duration;
                            ProcessingJob processingJob = waveformSession.cardHolder;
                            ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) processingJob.delegate;
                            // Same 0.001 threshold as the channel split, stored on the job's
                            // progress field.
                            if (Math.abs(fraction - processingJob.progress) > 0.001d) {
                                processingJob.progress = fraction;
                                float percent = fraction * 100.0f;
                                if (clipProcessDelegate.getActiveActivity() != null) {
                                    Dialog progressDialog = clipProcessDelegate.progressDialog;
                                    // Unlike the other jobs, this one also checks that the dialog
                                    // is showing before updating it.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        clipProcessDelegate.progressDialog.setProgress(percent);
                                    }
                                }
                            }
                        }
                    }
                }
                // A stop releases the session; otherwise the engine, if any, and then the encoder
                // are closed.
                if (waveformSession.stopRequested) {
                    WaveformSession.release(waveformSession);
                } else {
                    RMEny output = waveformSession.engine;
                    if (output != null) {
                        output.close();
                    }
                    waveformSession.encoder.c();
                }
                // The normalizer is closed on both paths, after the outputs.
                loudNorm.close();
                ProcessingJob processingJob = waveformSession.cardHolder;
                boolean succeeded = !waveformSession.stopRequested;
                String fileName = waveformSession.waveformPath;
                ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) processingJob.delegate;
                // The stream is released before the result is posted, on success and failure
                // alike.
                clipProcessDelegate.releaseStream();
                ClipProcessDelegate.postToUi(clipProcessDelegate, new ProcessResultTask(7, processingJob, fileName, succeeded));
                return;
            }
            case 4: {
                // Removes muted spans from the clip's PCM between startMs and endMs, writes the
                // result to path and posts a kind 5 result with the job title.
                byte[] pcm = new byte[81920];
                WaveformJob waveformJob = (WaveformJob) this.target;
                String path = waveformJob.path;
                long startMs = waveformJob.startMs;
                long endMs = waveformJob.endMs;
                AudioMuteSession audioMuteSession = new AudioMuteSession();
                audioMuteSession.buffer = new byte[8192];
                EncoderConfig encoderConfig = new EncoderConfig(44100, 1411200, 2);
                mh0 sink = new mh0(path, encoderConfig, 4);
                audioMuteSession.sink = sink;
                // The output is opened before the remover's data is written to it.
                if (!sink.j()) {
                    // A sink that fails to open ends the job before the engine or remover are
                    // created, with a failure result.
                    ProcessingJob processingJob = waveformJob.cardHolder;
                    ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) processingJob.delegate;
                    clipProcessDelegate.releaseStream();
                    ClipProcessDelegate.postToUi(clipProcessDelegate, new ProcessResultTask(5, processingJob, waveformJob.title, false));
                    return;
                }
                RMEny processor = new RMEny(path, 2);
                audioMuteSession.processor = processor;
                processor.open();
                RMMuteRemover muteRemover = new RMMuteRemover();
                audioMuteSession.remover = muteRemover;
                // The native handle comes from open with the start, end and 2; a handle of 0 later
                // counts as failure.
                muteRemover.handle = RMMuteRemover.open(startMs, endMs, 2);
                // The session is stored on the job so WaveformJob.release and the steps below
                // reach the remover and outputs through it.
                waveformJob.decoder = audioMuteSession;
                int framesDone = 0;
                boolean failed;
                while (true) {
                    long done = framesDone;
                    // timestamp is the frame target here, compared with frames consumed.
                    if (done < waveformJob.timestamp && !waveformJob.stopRequested) {
                        int read = ((ClipProcessDelegate) waveformJob.cardHolder.delegate).readPcm(pcm, (int) Math.min(8192L, (waveformJob.timestamp - framesDone) * 4));
                        if (read >= 0) {
                            int frames = read / 4;
                            if (frames > 0) {
                                AudioMuteSession session = waveformJob.decoder;
                                RMMuteRemover remover = (RMMuteRemover) session.remover;
                                boolean drained;
                                if (remover != null) {
                                    long handle = remover.handle;
                                    // Appending only happens with a remover and a nonzero handle;
                                    // in any other case, or if the append fails, drained is false.
                                    if (handle != 0L ? RMMuteRemover.appendPCM16(handle, pcm, read) : false) {
                                        // After each append the session's drain result decides
                                        // whether the job can go on.
                                        drained = session.drain();
                                    } else {
                                        drained = false;
                                    }
                                } else {
                                    drained = false;
                                }
                                // A failed append or drain ends the loop with failed set; progress
                                // is not advanced for that chunk.
                                if (!drained) {
                                    failed = true;
                                    break;
                                }
                                framesDone += frames;
                                float fraction = ((float) framesDone) / waveformJob.timestamp;
                                ProcessingJob processingJob = waveformJob.cardHolder;
                                ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) processingJob.delegate;
                                if (Math.abs(fraction - processingJob.progress) > 0.001d) {
                                    processingJob.progress = fraction;
                                    float percent = fraction * 100.0f;
                                    if (clipProcessDelegate.getActiveActivity() != null) {
                                        ProgressDialog2 progressDialog = clipProcessDelegate.progressDialog;
                                        if (progressDialog != null) {
                                            progressDialog.setProgress(percent);
                                        }
                                    }
                                }
                            }
                            // A read of fewer than 4 bytes still continues the loop without
                            // advancing the frame count.
                            continue;
                        }
                        // A negative read sets stopRequested and falls through to the break below
                        // with failed false, so it is reported through stopRequested.
                        waveformJob.stopRequested = true;
                    }
                    failed = false;
                    break;
                }
                // Only a loop that ended normally finishes the remover with endAppendPCM and a
                // last drain.
                if (!waveformJob.stopRequested && !failed) {
                    AudioMuteSession session = waveformJob.decoder;
                    RMMuteRemover remover = (RMMuteRemover) session.remover;
                    boolean drained;
                    if (remover != null) {
                        long handle = remover.handle;
                        if (handle != 0L ? RMMuteRemover.endAppendPCM(handle) : false) {
                            drained = session.drain();
                        } else {
                            drained = false;
                        }
                    } else {
                        drained = false;
                    }
                    if (!drained) {
                        // A failed finish releases the whole job and turns the run into a failure.
                        WaveformJob.release(waveformJob);
                        failed = true;
                    } else {
                        // On success only the decoder session is released.
                        waveformJob.decoder.release();
                    }
                } else {
                    WaveformJob.release(waveformJob);
                }
                ProcessingJob processingJob = waveformJob.cardHolder;
                // Success needs both no stop and no failure.
                boolean succeeded = !waveformJob.stopRequested && !failed;
                String title = waveformJob.title;
                ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) processingJob.delegate;
                clipProcessDelegate.releaseStream();
                ClipProcessDelegate.postToUi(clipProcessDelegate, new ProcessResultTask(5, processingJob, title, succeeded));
                return;
            }
            case 5: {
                ClipListFragment clipListFragment = (ClipListFragment) this.target;
                // Does nothing once the view is destroyed or before the list and adapter exist.
                if (!clipListFragment.viewDestroyed && clipListFragment.recyclerView != null && clipListFragment.adapter != null) {
                    for (int i = 0; i < clipListFragment.recyclerView.getChildCount(); i++) {
                        // forceLayout marks each child so it is measured again in the next layout
                        // pass, not only rebound.
                        clipListFragment.recyclerView.getChildAt(i).forceLayout();
                    }
                    clipListFragment.adapter.notifyDataSetChanged();
                    RecyclerView recyclerView = clipListFragment.recyclerView;
                    // Decorations are only invalidated when there are any.
                    if (recyclerView.getItemDecorationCount() != 0) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            // RecyclerView throws an IllegalStateException here if it is computing
                            // a layout or scrolling, so this case must not run during either.
                            layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
                        }
                        recyclerView.invalidateItemDecorations();
                        recyclerView.requestLayout();
                    }
                    // Layout and redraw are requested on the list in all cases, after the adapter
                    // change.
                    clipListFragment.recyclerView.requestLayout();
                    clipListFragment.recyclerView.invalidate();
                }
                return;
            }
            case 6:
                ((e4_2) ((b1_2) this.target).d).F();
                return;
            case 7: {
                i3_2 serviceClient = ((h3_2) this.target).y;
                Context context = ((o1_2) serviceClient.w_3).w;
                i3_2.I(serviceClient, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            }
            case 8: {
                i3_2 serviceClient = ((h3_2) ((TaskRunnable) this.target).second).y;
                // k is called on the scheduler before it is handed the a3_2 task built from the
                // client.
                m1_2 scheduler = ((o1_2) serviceClient.w_3).F;
                o1_2.k(scheduler);
                scheduler.A(new a3_2(serviceClient, 2));
                return;
            }
            case 9: {
                // Runs the tracker's steps for the app going to the background, with the time it
                // happened and the elapsed value.
                n3_2 pauseTask = (n3_2) this.target;
                p3_2 tracker = (p3_2) pauseTask.y.y;
                long backgroundedAt = pauseTask.w;
                long elapsed = pauseTask.x;
                tracker.p();
                o1_2 core = (o1_2) tracker.w_3;
                w0_2 logger = core.E;
                Context context = core.w;
                o1_2.k(logger);
                logger.I.e("Application going to the background");
                e1 prefs = core.D;
                o1_2.i(prefs);
                prefs.P.a(true);
                tracker.p();
                // The tracker's z is set only after the background state is logged and stored in
                // preferences.
                tracker.z = true;
                m7.h_2 config = core.C;
                // The timer gets the elapsed value and its y is acted on only when config.E() is
                // false.
                if (!config.E()) {
                    d6_2 timer = tracker.B;
                    timer.b(elapsed, false, false);
                    ((o3) timer.y).a();
                }
                o1_2.k(logger);
                logger.H.f(backgroundedAt, "Application backgrounded at: timestamp_millis");
                p2_2 registrar = core.L;
                o1_2.j(registrar);
                registrar.p();
                o1_2 registrarCore = (o1_2) registrar.w_3;
                registrar.n();
                i3_2 serviceClient = registrarCore.r();
                serviceClient.p();
                serviceClient.n();
                boolean eligible = true;
                // When C() is true the client is eligible only if A0() is at least 242600;
                // otherwise it is eligible by default.
                if (serviceClient.C()) {
                    k4_2 settings = ((o1_2) serviceClient.w_3).H;
                    o1_2.i(settings);
                    eligible = settings.A0() >= 242600;
                }
                if (eligible) {
                    i3_2 client = registrarCore.r();
                    client.p();
                    client.n();
                    l4 metadata = client.D(true);
                    // The metadata from D(true) is wrapped in a d3_2 task and handed to G.
                    client.G(new d3_2(client, metadata, 1));
                }
                // This block only runs when the S0 setting is on for no specific app.
                if (config.D(null, m7.h0_2.S0)) {
                    k4_2 settings = core.H;
                    o1_2.i(settings);
                    long latency;
                    // When j0 holds for this package, latency is fixed at 1000 ms; otherwise it
                    // comes from config setting E for this package.
                    if (settings.j0(context.getPackageName(), config.y)) {
                        latency = 1000L;
                    } else {
                        latency = config.y(context.getPackageName(), m7.h0_2.E);
                    }
                    o1_2.k(logger);
                    logger.J.f(latency, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    o1_2.h(core.T);
                    // The latency is logged before it is handed to T.
                    core.T.t(latency);
                }
                return;
            }
            case 10: {
                // Builds the upload components in a fixed order, calling r() on each before
                // storing it, then marks the controller initialized and does start-up cleanup.
                e4_2 uploadController = (e4_2) this.target;
                uploadController.e().p();
                uploadController.G = new f1(uploadController);
                m7.o_2 eventStore = new m7.o_2(uploadController);
                eventStore.r();
                uploadController.y = eventStore;
                i1_2 serviceInfo = uploadController.w;
                m7.h_2 config = uploadController.h0();
                w6.b0_2.h(serviceInfo);
                // The service info is checked by b0_2.h and then stored on the config before the
                // stores that follow are built.
                config.z = serviceInfo;
                k3_2 uploadStore = new k3_2(uploadController);
                uploadStore.r();
                uploadController.E = uploadStore;
                m7.c_2 heartbeat = new m7.c_2(uploadController);
                heartbeat.r();
                uploadController.B = heartbeat;
                a1_2 serviceTask = new a1_2(uploadController, 1);
                serviceTask.r();
                uploadController.D = serviceTask;
                u3_2 receiverRegistrar = new u3_2(uploadController);
                receiverRegistrar.r();
                uploadController.A = receiverRegistrar;
                uploadController.z = new b1_2(uploadController);
                // A mismatch between N and O is only logged; setup goes on.
                if (uploadController.N != uploadController.O) {
                    uploadController.b().B.g(uploadController.N, uploadController.O, "Not all upload components initialized");
                }
                uploadController.I.set(true);
                uploadController.b().J.e("UploadController is now fully initialized");
                uploadController.e().p();
                m7.o_2 store = uploadController.y;
                e4_2.L(store);
                store.I();
                m7.o_2 triggerStore = uploadController.y;
                e4_2.L(triggerStore);
                triggerStore.p();
                triggerStore.q();
                // Stale trigger rows are only removed when the store's f0() holds and the maximum
                // age is not 0.
                if (triggerStore.f0()) {
                    m7.g0_2 maxAge = m7.h0_2.u0;
                    if (((Long) maxAge.a(null)).longValue() != 0L) {
                        SQLiteDatabase database = triggerStore.q0();
                        o1_2 core = (o1_2) triggerStore.w_3;
                        // Rows whose timestamp is more than the max age from now, in either
                        // direction, are deleted; with a max age of 86400000, a row two days old
                        // goes. Selection arguments are bound as text in SQLite, so the cast makes
                        // the comparison numeric.
                        int delete = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.a(null))});
                        if (delete > 0) {
                            w0_2 logger = core.E;
                            o1_2.k(logger);
                            logger.J.f(delete, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // The timestamp is written only while it is still 0, so a stored value is kept on
                // later runs.
                if (uploadController.E.D.a() == 0L) {
                    d1_2 timestampStore = uploadController.E.D;
                    timestampStore.b(System.currentTimeMillis());
                }
                uploadController.F();
                return;
            }
            case 11: {
                o1_2 core = (o1_2) this.target;
                k4_2 settings = core.H;
                p2_2 registrar = core.L;
                o1_2.i(settings);
                settings.p();
                // Triggers are only registered when B0() returns 1; otherwise the call is only
                // logged.
                if (settings.B0() == 1L) {
                    o1_2.j(registrar);
                    registrar.p();
                    m7.q_2 triggerConfig = registrar.H;
                    if (triggerConfig != null) {
                        triggerConfig.a();
                    }
                    o1_2.j(registrar);
                    h2_2 triggerTask = new h2_2(registrar, 3);
                    // The h2_2 task runs on a new thread, so this step does not block on it.
                    new Thread(triggerTask).start();
                } else {
                    w0_2 logger = core.E;
                    o1_2.k(logger);
                    logger.E.e("registerTrigger called but app not eligible");
                }
                return;
            }
            case 12: {
                o1_2 core = ((zzw) this.target).a;
                o1_2.h(core.T);
                // Passes the D setting's value to T.t.
                core.T.t((Long) m7.h0_2.D.a(null));
                return;
            }
            case 13: {
                // A drop-down list's hover step: the pending-step field it clears is the list
                // library's own, so only the drawable state is refreshed, through the public call.
                View textView = (View) this.target;
                textView.refreshDrawableState();
                return;
            }
            case 14:
                // Toolbar's show-overflow step, through its public method.
                ((Toolbar) this.target).showOverflowMenu();
                return;
            case 15: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.target;
                // Finding the delegate worker, checking its constraints and starting it is the
                // worker's own private step; startWork is its public route to that step.
                worker.startWork();
                return;
            }
            case 16: {
                ViewFlagHolder helper = (ViewFlagHolder) this.target;
                // Clears bit 23 (0x800000) of flags before dismissing the owning popup, if there is one.
                helper.flags &= ~0x800000;
                ActionTaskHandle owner = helper.owner;
                if (owner != null) {
                    owner.dismiss();
                }
                return;
            }
            case 17:
                ((oe.f_2) this.target).x.j();
                return;
            case 18:
                ((oe.i) this.target).g();
                return;
            case 19:
                // Holds the monitor of the target's z object while q runs, so it cannot overlap
                // other code that locks the same object.
                synchronized (((p7.i) this.target).z) {
                    ((p7.b_2) ((p7.i) this.target).y).q();
                }
                return;
            case 20: {
                SpinView spinView = (SpinView) this.target;
                // The spinner turns 30 degrees per frame; from 350 it goes to 380 and wraps to 20.
                float angle = spinView.rotateDegrees + 30.0f;
                spinView.rotateDegrees = angle;
                // One subtraction is enough, since a 30-degree step from below 360 never reaches
                // 720.
                spinView.rotateDegrees = !(angle < 360.0f) ? angle - 360.0f : angle;
                spinView.invalidate();
                // It reposts itself only while needToUpdateView is set, with frameTime as the delay.
                if (spinView.needToUpdateView) {
                    spinView.postDelayed(this, spinView.frameTime);
                }
                return;
            }
            case 21: {
                View view = (View) this.target;
                // When the view lacks focus it asks for it in the way that fits touch mode, then
                // targets whichever descendant ends up focused.
                if (!view.hasFocus()) {
                    if (view.isInTouchMode()) {
                        view.requestFocusFromTouch();
                    } else {
                        view.requestFocus();
                    }
                    View findFocus = view.findFocus();
                    if (findFocus != null) {
                        view = findFocus;
                    }
                }
                // The string is the input method service name, the same as
                // Context.INPUT_METHOD_SERVICE.
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    // SHOW_IMPLICIT asks for the keyboard without forcing it; a missing manager
                    // means no call is made.
                    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 22:
                ((BillingClientImpl) this.target).logFailure(24, 3, BillingClientImpl.SERVICE_TIMEOUT);
                return;
            case 23: {
                BillingServiceConnection connection = (BillingServiceConnection) this.target;
                try {
                    // Any exception from the listener is caught and logged, so it does not leave
                    // run.
                    connection.client.stateListener.onBillingServiceDisconnected();
                } catch (Throwable error) {
                    com.google.android.gms.internal.play_billing.t_2.i("BillingClient", "Exception calling onBillingServiceDisconnected.", error);
                }
                return;
            }
            case 24: {
                BillingServiceConnection billingTask = (BillingServiceConnection) this.target;
                BillingClientImpl billingClient = billingTask.client;
                // The state is set to 0 before the failure is logged, so the client state is
                // changed before the setup listener hears of it.
                billingClient.setConnectionState(0);
                BillingResult billingResult = BillingClientImpl.SERVICE_TIMEOUT;
                billingClient.logFailure(24, billingTask.billingType, billingResult);
                // The setup listener gets the same timeout result that was logged.
                billingTask.notifySetupFinished(billingResult);
                return;
            }
            case 25:
                // Kind 25 runs the recording worker loop on the target AudioCapture.
                runRecordingLoop();
                return;
            case 26: {
                ViewPager viewPager = (ViewPager) this.target;
                // Setting the idle scroll state and populating are the pager's own non-public
                // steps; a layout pass is the public route that populates it again.
                viewPager.requestLayout();
                return;
            }
            case 27:
                ((v6.k_2) this.target).e();
                return;
            case 28: {
                u6.c_2 client = ((v6.k_2) ((l1.h_2) this.target).x).x;
                // The disconnect message names the client's class.
                client.b(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }
            // Any kind without its own case lands here, so the target must then be a v6.r_2.
            default:
                ((v6.r_2) this.target).D.d(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null, null));
                return;
        }
    }

    /**
     * Reads audio blocks until a stop is requested, passes each block through channel mode and
     * gain, and hands it to the encoder, the waveform and the listener. It always stops and
     * releases the recorder and marks the thread done, even after an error.
     */
    private final void runRecordingLoop() {
        AudioCapture capture = (AudioCapture) this.target;
        try {
            // The buffer is sized to minBufferSize, and each read asks for that many bytes.
            byte[] pcm = new byte[capture.minBufferSize];
            // totalBytes holds the start wall time here; it is used to log the delay before the
            // first block.
            capture.totalBytes = System.currentTimeMillis();
            long lastReported;
            boolean firstBlock;
            // Checking stopRequested and starting the recorder under stateLock means a stop that
            // wins the lock first keeps recording from ever starting.
            synchronized (capture.stateLock) {
                if (capture.stopRequested) {
                    return;
                }
                capture.audioRecord.startRecording();
                lastReported = 0L;
                firstBlock = true;
            }
            while (!capture.stopRequested) {
                // While paused the loop polls every 10 ms without reading.
                if (capture.paused) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ignored) {
                    }
                } else {
                    int read = capture.audioRecord.read(pcm, 0, capture.minBufferSize);
                    // A read of 0 sleeps 1 ms and tries again; a negative read is logged and ends
                    // the loop, and a stop request ends it either way.
                    if (read <= 0) {
                        if (capture.stopRequested) {
                            break;
                        }
                        if (read < 0) {
                            Log.e("RMRecorder", "AudioRecord.read failed: " + read);
                            break;
                        }
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException ignored) {
                        }
                    } else {
                        // Only the first block logs the start time, its arrival time, its frame
                        // count, the delay and the buffer size.
                        if (firstBlock) {
                            long currentTimeMillis = System.currentTimeMillis();
                            long startDelay = currentTimeMillis - capture.totalBytes;
                            int bufferSizeInFrames = capture.audioRecord.getBufferSizeInFrames();
                            Log.d("Recorder Sam -----", "startTime: " + capture.totalBytes);
                            Log.d("Recorder Sam -----", "firstTile: " + currentTimeMillis);
                            Log.d("Recorder Sam -----", "block: " + (read / 4));
                            Log.d("Recorder Sam -----", "----- **** ----" + startDelay);
                            Log.d("Recorder Sam -----", "buffersize " + bufferSizeInFrames);
                            firstBlock = false;
                        }
                        // Channel mode 1 leaves the samples as they are; any other mode rewrites
                        // them in place before gain.
                        if (capture.channelMode != 1) {
                            AudioCapture.applyChannelMode(capture, pcm, read);
                        }
                        AudioCapture.applyGain(capture, pcm, read);
                        mh0 encoder = capture.encoder;
                        if (encoder != null) {
                            // The encoder gets the processed bytes before the waveform and the
                            // listener.
                            encoder.b(pcm, 0, read);
                        }
                        RMEny waveform = capture.waveform;
                        if (waveform != null) {
                            // The waveform write takes the lock when one exists, so it does not
                            // overlap other users of that lock.
                            ReentrantLock lock = capture.lock;
                            if (lock != null) {
                                lock.lock();
                                try {
                                    capture.waveform.write(0, read, 2, pcm);
                                } finally {
                                    capture.lock.unlock();
                                }
                            } else {
                                waveform.write(0, read, 2, pcm);
                            }
                        }
                        PcmConsumer pcmConsumer = capture.listener;
                        if (pcmConsumer != null) {
                            pcmConsumer.onPcmData(pcm, read);
                        }
                        // Frames are read divided by 4; a 4096-byte block adds 1024 to
                        // recordedSamples.
                        long frames = read / 4;
                        long recorded = capture.recordedSamples + frames;
                        capture.recordedSamples = recorded;
                        if (recorded - lastReported > 1047L) {
                            lastReported = recorded;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e("RMRecorder", "Recording worker failed", e);
        } finally {
            // The recorder is stopped first, then resources are released.
            capture.stopAudioRecord();
            try {
                capture.releaseResources();
            } finally {
                // The inner finally sets state 4 and threadDone under stateLock even if
                // releaseResources throws.
                synchronized (capture.stateLock) {
                    capture.state = 4;
                    capture.threadDone = true;
                }
            }
        }
    }
}
