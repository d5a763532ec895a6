/*
 * Collects per-track level pairs as peaks arrive and later turns them into handler messages.
 * onPeaks keeps a short queue of master peaks in the recorder's messageLoop when its x flag is
 * set, and copies each track's current peak into that track's queue only while the master queue
 * still had room. flushLevels sends the master levels, then drains at most one pair per track into
 * a message and returns each pair to SampleQueuePool.pool for reuse.
 */
package app.recording;

import android.os.Message;

import com.google.android.gms.internal.ads.aw1;
import com.midatia.core.RMPrj;
import com.midatia.core.RMService.RMRecOutputService;

import app.bravinix.handlers.PeakListener;
import app.bravinix.handlers.ShortPair;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class LevelMeterListener implements PeakListener {
    public final RecordingServiceBinder recorder;

    public LevelMeterListener(final RecordingServiceBinder recorder) {
        super();
        this.recorder = recorder;
    }

    @Override
    public void onPeaks(final short left, final short right) {
        final RecordingServiceBinder _this = this.recorder;

        final RMRecOutputService svc = _this.service;

        final aw1 clipMsgLoop = _this.messageLoop;
        final ConcurrentLinkedQueue<ShortPair> samplesQueue = (ConcurrentLinkedQueue<ShortPair>) clipMsgLoop.z;

        // Per-track levels are collected only when the master queue held six or fewer pairs before
        // the new one; e.g. size 7 drops the oldest, adds the new pair and skips the tracks, while
        // size 6 grows to 7 and collects them. With x false nothing is queued or collected.
        final boolean decimate;
        if (clipMsgLoop.x) {
            if (samplesQueue.size() > 6) {
                // Get rid of the oldest one
                samplesQueue.poll();

                decimate = false;
            }

            else
                decimate = true;

            // Put current at the back
            samplesQueue.offer(new ShortPair(left, right));
        } else
            decimate = false;

        final RMPrj project = RecordingServiceBinder.getProject();
        // readTrackPeak runs for every track even when nothing is collected; the levels come from
        // peakBuffer indices 0 and 1, narrowed to short.
        for (int tID = 0, trackCnt = project.getTrackCount(); tID < trackCnt; ++tID) {
            // Level for the current playback position
            RecordingServiceBinder.getStreamManager()
                    .readTrackPeak(svc.peakBuffer, tID);

            if (decimate) {
                final SampleQueuePool buffers = _this.audioBufferPools;
                final short xLeft = (short) svc.peakBuffer[0];
                final short xRight = (short) svc.peakBuffer[1];

                // Collect levels into samples buffer
                final ArrayList<ConcurrentLinkedQueue<ShortPair>> samplesPools = buffers.queues;
                // Tracks past the end of the queues list are skipped rather than indexed out of
                // range.
                if (tID >= 0 && tID < samplesPools.size())
                {
                    final ConcurrentLinkedQueue<ShortPair> theSamplesBufferQueue = samplesPools.get(tID);
                    // acquire returns null when the pool is empty, so a new pair is allocated;
                    // otherwise a recycled pair is overwritten.
                    ShortPair theLevels = SampleQueuePool.pool.acquire();
                    if (theLevels == null)
                        theLevels = new ShortPair(xLeft, xRight);
                    else {
                        theLevels.first = xLeft;
                        theLevels.second = xRight;
                    }

                    theSamplesBufferQueue.offer(theLevels);
                }
            }
        }

        return;
    }

    public void flushLevels(final short left, final short right) {
        final RMPrj project = RecordingServiceBinder.getProject();
        if (project == null) {
            return;
        }

        // Send the master levels, then one queued level pair per track
        final RecordingServiceBinder _this = this.recorder;

        _this.sendLevelMessage(left, right);

        for (int tID = 0, trackCnt = project.getTrackCount(); tID < trackCnt; ++tID) {
            ShortPair sampleLevels = null;
            final ArrayList<ConcurrentLinkedQueue<ShortPair>> samplesBuffer = _this.audioBufferPools.queues;
            if (tID >= 0 && tID < samplesBuffer.size()) {
                sampleLevels = samplesBuffer.get(tID).poll();
            }
            if (sampleLevels == null) {
                continue;
            }

            final int value_left = sampleLevels.first;
            final int value_right = sampleLevels.second;

            final Message msg = Message.obtain();
            msg.what = 15;
            msg.arg1 = tID;
            // Left goes in the high 16 bits and masked right in the low 16; e.g. left -2 and right
            // 5 give 0xFFFE0005, so arg2 >> 16 yields -2 and (short) arg2 yields 5.
            msg.arg2 = value_left << 16 | value_right & 0xFFFF;

            _this.handler.sendMessage(msg);

            // The message carries only ints, so the pair can return to the pool right after
            // sending.
            SampleQueuePool.pool.release(sampleLevels); sampleLevels = null;
        }
    }
}
