/*
 * Renders the visible part of an audio clip into a pooled WaveModel. buildClip narrows the clip to
 * the project's page plus a small margin, and decodeStreams fills the buffer with frames of four
 * 16-bit samples, left pair then right pair, each frame standing for scale source units.
 * fillVolumeEnvelope, applyVolumePan and the fade ramps then rescale those samples in that order.
 * Decoding reads through engines opened per .wfm file and kept in a static access-ordered cache of
 * at most 32 entries, guarded by engineLock and shared by all renderers. buildPreview decodes from
 * the clip start with fades only.
 */
package audio.waveform;

import android.os.SystemClock;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMAudioModelStream;
import com.midatia.core.RMEny;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVolPanInfo;

import recovery.CurveInterpolator;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WaveformRenderer {

    /**
     * Guards engineCache and the engine inside every slot; both are static, so all renderer
     * instances share one set of open engines.
     */
    public static final Object engineLock = new Object();
    // Access-ordered, so iteration starts at the least recently used engine.
    public static final LinkedHashMap engineCache = new LinkedHashMap(32, 0.75F, true);

    public final RMPrj project;
    /**
     * Scratch space for raw engine output at 8 bytes per frame, so it holds 16384 frames. Every
     * decodeStreams call of this renderer reuses it, and channel remapping and padding are done in
     * place here.
     */
    public final byte[] decodeBuffer = new byte[131072];
    /**
     * Envelope cursor reused across fillVolumeEnvelope calls, which clear its fields before each
     * seek.
     */
    public final CurveInterpolator envelopeCursor = new CurveInterpolator(3);
    /**
     * Set by releaseAll. decodeStreams checks it before and again under engineLock, so this
     * renderer opens no engine after releaseAll has emptied the cache.
     */
    public volatile boolean released;
    /**
     * Per-track left and right gains read by applyVolumePan; only created when a project is given.
     */
    public RMVolPanInfo volPanInfo;

    public WaveformRenderer(RMPrj prj) {
        super();
        this.envelopeCursor.index = -1;
        this.project = prj;
        if (prj != null) {
            this.volPanInfo = new RMVolPanInfo(prj);
        }
    }

    /**
     * Scales count frames of four shorts each, starting at short index offset, by a gain that
     * moves linearly by increment per frame: up for a fade-in, down for a fade-out. Products are
     * cast to short without clamping. Example: a fade-in from 0.3 with step 0.01 multiplies frame
     * 0 by 0.3 and frame 1 by 0.31.
     */
    public static void applyFade(short[] buf, int offset, int count, Boolean fadeIn, double gain, double increment) {
        double currentGain = gain;
        for (int frame = 0; frame < count; ++frame) {
            int second = offset + 1;
            buf[offset] = (short)((double)buf[offset] * currentGain);
            int third = second + 1;
            buf[second] = (short)((double)buf[second] * currentGain);
            int fourth = third + 1;
            buf[third] = (short)((double)buf[third] * currentGain);
            buf[fourth] = (short)((double)buf[fourth] * currentGain);
            currentGain = fadeIn ? (currentGain + increment) : (currentGain - increment);
            offset = fourth + 1;
        }
    }

    /**
     * Closes and forgets the cached engine for one audio file. The key goes through toWfmPath, so
     * for a filePath not already ending in .wfm it matches the key decodeStreams builds from
     * filePath plus .wfm.
     */
    public static void releaseEngine(String filePath) {
        String wfmPath = toWfmPath(filePath);
        if (wfmPath == null) {
            return;
        }
        else {
            synchronized (engineLock) {
                // Removal and close happen under engineLock, and reads also happen under it, so no
                // decode can be reading this engine while it closes.
                EngineSlot slot = (EngineSlot)engineCache.remove(wfmPath);
                if (slot != null) {
                    RMEny engine = slot.engine;
                    if (engine != null) {
                        engine.close();
                        slot.engine = null;
                    }
                }
            }
        }
    }

    /**
     * Maps a file name to the absolute path of its .wfm file, appending the suffix only if it is
     * missing. Null or empty names give null, which decodeStreams treats as no engine. Example:
     * song.wav becomes the working directory's absolute path plus song.wav.wfm, while song.wfm
     * keeps its name.
     */
    public static String toWfmPath(String name) {
        if (name != null && name.length() != 0) {
            String absolutePath = new File(name).getAbsolutePath();
            return absolutePath.endsWith(".wfm") ? absolutePath : absolutePath + ".wfm";
        }
        else {
            return null;
        }
    }

    /**
     * Builds a model for the part of the clip visible on the project's current page, in frames of
     * scale source units each. Returns null for a non-positive scale or page range, an empty clip,
     * or a clip outside the page. With decodeVolume the buffer is decoded and then reshaped by the
     * envelope, track pan and fades. Without it the buffer is not written and only positions and
     * lengths are set.
     */
    public final WaveModel buildClip(RMAudioModel clip, float scale, boolean decodeVolume) {
        long visibleStart = this.project.getCurUnitPos();
        long pageRange = this.project.getPageRange();
        if (scale <= 0.0F) {
            return null;
        }
        else {
            long rangeStart = clip.beginPos;
            long rangeEnd = clip.endPos;
            long visibleEnd = visibleStart + pageRange;
            // A clip ending exactly at the page start, or starting exactly at the page end, counts
            // as outside.
            if (pageRange <= 0L || rangeEnd <= rangeStart || rangeEnd <= visibleStart || rangeStart >= visibleEnd) {
                return null;
            }
            else {
                // Only generate visible waveform range plus small cache margins.
                if (rangeStart < visibleStart) {
                    // Keeps two whole frames before the visible start, snapped to a frame
                    // boundary. Example: visibleStart 1000 at scale 10 gives (100 - 2) * 10 = 980,
                    // which replaces the clip start only if the clip begins earlier.
                    long marginStart = (long)(((long)(visibleStart / scale) - 2L) * scale);
                    if (marginStart > rangeStart) {
                        rangeStart = marginStart;
                    }
                }

                if (rangeEnd > visibleEnd) {
                    // Likewise keeps three frames past the visible end, rounded up. Example:
                    // visibleEnd 2000 at scale 10 gives (200 + 3) * 10 = 2030.
                    long marginEnd = (long)(((long)Math.ceil(visibleEnd / scale) + 3L) * scale);
                    if (marginEnd < rangeEnd) {
                        rangeEnd = marginEnd;
                    }
                }

                if (rangeEnd <= rangeStart) {
                    return null;
                }
                else {
                    WaveModel model = WaveModelPool.acquire();
                    boolean hasLeftTrim = clip.lTrimLen > 0L;
                    Boolean leftTrimmed = hasLeftTrim ? Boolean.TRUE : Boolean.FALSE;
                    boolean hasRightTrim = clip.rTrimLen > 0L;
                    Boolean rightTrimmed = hasRightTrim ? Boolean.TRUE : Boolean.FALSE;
                    model.leftTrimmed = leftTrimmed;
                    model.rightTrimmed = rightTrimmed;
                    model.fadeInOverlapped = clip.bFadeinOverlapped;
                    model.fadeOutOverlapped = clip.bFadeOutOverlapped;
                    model.audioIndex = clip.nAudioIndex;
                    model.trackIndex = clip.nTrackIndex;
                    // From here on positions are in frames, source units divided by scale.
                    // Example: rangeStart 980 at scale 10 gives startTime 98.
                    model.startTime = (float)((double)rangeStart / (double)scale);
                    // Example: a range of 980..2030 at scale 10 gives 105 frames.
                    model.sampleCount = (int)((rangeEnd - rangeStart) / scale);
                    model.active = clip.active;
                    model.startOffset = clip.beginPos / scale;
                    model.endOffset = clip.endPos / scale;
                    model.fadeInEnd = (clip.beginPos + clip.fadeInLen) / scale;
                    // When the fade-out overlaps, its start marker sits at the clip end, and
                    // further down no fade-out ramp is applied.
                    if (model.fadeOutOverlapped) {
                        model.fadeOutStart = clip.endPos / scale;
                    }
                    else {
                        model.fadeOutStart = (clip.endPos - clip.fadeOutLen) / scale;
                    }

                    model.leftTrimLen = clip.lTrimLen;
                    model.rightTrimLen = clip.rTrimLen;
                    model.fadeInLen = clip.fadeInLen;
                    model.fadeOutLen = clip.fadeOutLen;
                    model.name = clip.name;
                    // Models built by acquire hold 16384 shorts, which at four shorts per frame is
                    // 4096 frames, so this cap keeps decoding inside the buffer.
                    int frameLimit = Math.min(model.sampleCount, 4096);
                    if (decodeVolume) {
                        // Decoding begins rangeStart - beginPos source units into the clip's
                        // streams, so buffer frame 0 lines up with rangeStart.
                        int decoded = this.decodeStreams(model.buffer, frameLimit, scale, rangeStart - clip.beginPos, clip.streams);
                        // The frame count becomes what was actually decoded, which is fewer than
                        // frameLimit when the streams run out.
                        model.sampleCount = decoded;
                        long clipBegin = clip.beginPos;
                        long leftTrim = clip.lTrimLen;
                        long clipLength = Math.max(0L, clip.endPos - clip.beginPos);
                        // End of the clip's span in source coordinates (left trim plus length),
                        // saturating at Long.MAX_VALUE instead of overflowing. collectVolumePoints
                        // marks points inside leftTrim..volumeEnd as in range.
                        long volumeEnd = clipLength <= Long.MAX_VALUE - leftTrim ? leftTrim + clipLength : Long.MAX_VALUE;
                        short[] samples = model.buffer;
                        // Source position of buffer frame 0: the clip-relative offset plus the
                        // left trim. Example: beginPos 5000, leftTrim 200 and rangeStart 5300 give
                        // 500.
                        long sourceStart = rangeStart - clipBegin + leftTrim;
                        RMVPModelInfo[] infos = this.fillVolumeEnvelope(samples, decoded, clip, sourceStart, scale);
                        model.volumeInfos = infos;
                        model.volumeStartPos = leftTrim;
                        model.volumeEndPos = volumeEnd;
                        model.scale = scale;
                        // Track pan runs after the envelope and before the fades; each pass scales
                        // whatever the previous one left.
                        this.applyVolumePan(model.buffer, model.sampleCount, clip);
                        long fadeInLen = clip.fadeInLen;
                        if (fadeInLen > 0L) {
                            long clipStart = clip.beginPos;
                            long fadeInEndPos = clipStart + fadeInLen;
                            // The fade-in is applied only if its span overlaps the visible page.
                            if (Math.max(clipStart, visibleStart) < Math.min(fadeInEndPos, visibleEnd)) {
                                // Example: fadeInLen 1000 at scale 10 gives 100 fade frames and
                                // step 0.01. If the page starts 300 units into the clip, startGain
                                // is 30 * 0.01 = 0.3.
                                float fadeFrames = (float)fadeInLen / scale;
                                double step = 1.0 / (double)fadeFrames;
                                double startGain = 0.0;
                                int count = (int)fadeFrames;
                                if (visibleStart > clipStart) {
                                    // The fade starts before the visible range: begin at the partial gain.
                                    startGain = (double)((float)(visibleStart - clipStart) / scale) * step;
                                    // The ramp then covers only the visible part of the fade: from
                                    // the page start to the page end or the fade end, whichever
                                    // comes first.
                                    count = (int)((float)(Math.min(visibleEnd, fadeInEndPos) - visibleStart) / scale);
                                }

                                // The ramp is written from buffer frame 0 and never past the
                                // decoded frames.
                                int fadeCount = Math.min(decoded, count);
                                applyFade(samples, 0, fadeCount, Boolean.TRUE, startGain, step);
                            }
                        }

                        long fadeOutLen = clip.fadeOutLen;
                        // An overlapped fade-out gets no ramp here.
                        if (fadeOutLen > 0L && !model.fadeOutOverlapped) {
                            long clipEnd = clip.endPos;
                            long fadeOutStartPos = clipEnd - fadeOutLen;
                            if (Math.max(fadeOutStartPos, visibleStart) < Math.min(clipEnd, visibleEnd)) {
                                double step = 1.0 / (double)((float)clip.fadeOutLen / scale);
                                double startGain;
                                int count;
                                int firstFrame = 0;
                                // The fade-out starts on the page, so the ramp begins at full gain
                                // at its own frame. Example: fadeOutStartPos 1500, rangeStart 980
                                // and scale 10 give firstFrame 52.
                                if (fadeOutStartPos >= visibleStart) {
                                    count = (int)((float)(Math.min(visibleEnd, clipEnd) - fadeOutStartPos) / scale);
                                    startGain = 1.0;
                                    firstFrame = (int)((float)(fadeOutStartPos - rangeStart) / scale);
                                }
                                else {
                                    count = (int)((float)(Math.min(visibleEnd, clipEnd) - visibleStart) / scale);
                                    // The fade-out began before the page, so the ramp starts part
                                    // way down and is written from frame 0. Example: step 0.01
                                    // with the page starting 200 units into the fade gives 1 - 20
                                    // * 0.01 = 0.8.
                                    startGain = 1.0 - (double)((float)(visibleStart - fadeOutStartPos) / scale) * step;
                                }

                                // Limiting to sampleCount - firstFrame keeps the ramp inside the
                                // decoded frames.
                                int fadeCount = Math.min(count, model.sampleCount - firstFrame);
                                // The offset is in shorts, hence four per frame.
                                applyFade(model.buffer, firstFrame * 4, fadeCount, Boolean.FALSE, startGain, step);
                            }
                        }
                    }

                    if (model.sampleCount <= 1) {
                        model.sampleCount = 2;
                    }

                    return model;
                }
            }
        }
    }

    /**
     * Multiplies each frame's left pair of shorts by the track's left modulus and its right pair
     * by the right modulus, clamping results to ±32760. Example: sample 20000 with gain 1.8 gives
     * 36000, which is stored as 32760.
     */
    public final void applyVolumePan(short[] audio, int sampleCount, RMAudioModel clip) {
        RMVolPanInfo info = this.volPanInfo;
        double leftGain = info.getLeftModulus(clip.nTrackIndex);
        double rightGain = info.getRightModulus(clip.nTrackIndex);
        // A gain within 0.01 of 1.0 counts as unity and skips that whole pass.
        if (Math.abs(leftGain - 1.0) > 0.01) {
            int i = 0;
            do {
                if (i >= sampleCount) {
                    break;
                }

                int channel = 0;
                do {
                    if (channel >= 2) {
                        break;
                    }

                    // Shorts 0 and 1 of each frame belong to the left side, shorts 2 and 3 to the
                    // right.
                    int index = i * 4 + channel;
                    long scaled = (long)((double)(int)audio[index] * leftGain);
                    short result = (scaled > 32760L) ? 32760 : ((scaled < -32760L) ? -32760 : (short)(int)scaled);
                    audio[index] = result;
                    ++channel;
                } while (true);
                ++i;
            } while (true);
        }

        if (Math.abs(rightGain - 1.0) > 0.01) {
            int j = 0;
            do {
                if (j >= sampleCount) {
                    // Returning here ends the method once the right pass finishes.
                    return;
                }

                int channel = 2;
                do {
                    if (channel >= 4) {
                        break;
                    }

                    int index = (j * 4) + channel;
                    long scaled = (long)((double)(int)audio[index] * rightGain);
                    short result = (scaled > 32760L) ? 32760 : ((scaled < -32760L) ? -32760 : (short)(int)scaled);
                    audio[index] = result;
                    ++channel;
                } while (true);
                ++j;
            } while (true);
        }

        return;
    }

    /**
     * Scales sampleCount frames of buffer by the clip's volume envelope, starting at source
     * position sourceStart and moving err units per frame. It returns the envelope points it used
     * so buildClip can store them on the model. It first asks the project for points in the source
     * range the frames cover, then falls back to the whole envelope. With fewer than two points,
     * or when the cursor finds no bracketing pair, the samples stay unchanged. Returns null for an
     * empty buffer, non-positive or non-finite err, or zero total source length.
     */
    public final RMVPModelInfo[] fillVolumeEnvelope(short[] buffer, int sampleCount, RMAudioModel clip, long sourceStart, float err) {
        if (buffer == null || sampleCount <= 0 || err <= 0.0F || !Float.isFinite(err)) {
            return null;
        }
        else {
            // err is the waveform scale, not the volume step itself.
            long clipLength = Math.max(0L, clip.endPos - clip.beginPos);
            long leftTrim = Math.max(0L, clip.lTrimLen);
            long withLeftTrim;
            // Total source length is clip length plus both trims; each addition saturates at
            // Long.MAX_VALUE instead of wrapping.
            if (leftTrim > Long.MAX_VALUE - clipLength) {
                withLeftTrim = Long.MAX_VALUE;
            }
            else {
                withLeftTrim = clipLength + leftTrim;
            }

            long rightTrim = Math.max(0L, clip.rTrimLen);
            long totalLength;
            if (rightTrim > Long.MAX_VALUE - withLeftTrim) {
                totalLength = Long.MAX_VALUE;
            }
            else {
                totalLength = withLeftTrim + rightTrim;
            }

            if (totalLength <= 0L) {
                return null;
            }
            else {
                // Clamps the query start into 0..totalLength.
                long rangeStart = Math.max(0L, Math.min(sourceStart, totalLength));
                // Source units covered by the frames, rounded up and at least 1. Example: 100
                // frames at scale 10 span 1000 units, so the query covers sourceStart..sourceStart
                // + 1000, cut at totalLength.
                double span = Math.ceil((double)sampleCount * (double)err);
                long spanLength;
                if (Double.isFinite(span) && span < 9.223372036854776E18) {
                    spanLength = Math.max(1L, (long)span);
                }
                else {
                    spanLength = Long.MAX_VALUE;
                }

                long rangeEndCandidate = rangeStart + spanLength;
                if (spanLength > Long.MAX_VALUE - rangeStart) {
                    rangeEndCandidate = Long.MAX_VALUE;
                }

                long rangeEnd = Math.min(totalLength, rangeEndCandidate);
                // A start at the very end would give an empty range, so step back one unit and
                // query totalLength - 1..totalLength.
                if (rangeEnd <= rangeStart && rangeStart > 0L) {
                    rangeEnd = Math.min(totalLength, rangeStart);
                    rangeStart = rangeEnd - 1L;
                }

                RMVPModelInfo[] infos;
                if (rangeEnd > rangeStart) {
                    infos = this.project.getAudioVPModelFromRange(clip.nTrackIndex, clip.nAudioIndex, rangeStart, rangeEnd);
                }
                else {
                    infos = null;
                }

                // Fall back to the whole envelope when the range lookup has too few points.
                if (infos == null || infos.length < 2) {
                    infos = this.project.getAudioVPModel(clip.nTrackIndex, clip.nAudioIndex);
                }

                // Interpolation needs at least two points.
                if (infos != null && infos.length >= 2) {
                    CurveInterpolator cursor = this.envelopeCursor;
                    cursor.values = infos;
                    cursor.periodValues = null;
                    cursor.positions = null;
                    cursor.index = -1;
                    // After seeking, periodValues and positions are read as the envelope points
                    // below and above the position, and extra as a flag.
                    cursor.seekPosition(sourceStart);
                    // Without both neighbours the samples stay unscaled, but the points are still
                    // returned.
                    if ((RMVPModelInfo)cursor.periodValues == null || (RMVPModelInfo)cursor.positions == null) {
                        return infos;
                    }
                    else {
                        // result lives outside the loop. A frame whose position neither matches a
                        // point nor lies between the two reuses the previous frame's volume,
                        // starting from 0.
                        short result = 0;
                        double basePos = (double)sourceStart;
                        for (int frame = 0; frame < sampleCount; ++frame) {
                            // Frames are scaled only while the cursor's extra flag is true;
                            // otherwise they pass through unchanged.
                            if ((Boolean)cursor.extra) {
                                long lowerPos = ((RMVPModelInfo)cursor.periodValues).lPos;
                                if (sourceStart == lowerPos) {
                                    result = ((RMVPModelInfo)cursor.periodValues).sVolume;
                                } else {
                                    long upperPos = ((RMVPModelInfo)cursor.positions).lPos;
                                    if (sourceStart == upperPos) {
                                        result = ((RMVPModelInfo)cursor.positions).sVolume;
                                    } else if (sourceStart > lowerPos && sourceStart < upperPos) {
                                        // Linear interpolation between the surrounding envelope points.
                                        short lowerVolume = ((RMVPModelInfo)cursor.periodValues).sVolume;
                                        // Example: points at 0 with volume 100 and at 1000 with
                                        // volume 200, at position 250, give 100 + 250 * 100 / 1000
                                        // = 125.
                                        result = (short)(lowerVolume + (short)(int)((sourceStart - lowerPos) * (((RMVPModelInfo)cursor.positions).sVolume - lowerVolume) / (upperPos - lowerPos)));
                                    }
                                }

                                // The volume divided by 100 is the gain, so 125 gives 1.25. Each
                                // of the frame's four shorts is scaled and clamped to ±32760.
                                float gain = (float)result / 100.0F;
                                for (int k = 0; k < 4; ++k) {
                                    int index = frame * 4 + k;
                                    int sample = buffer[index];
                                    int scaled = (int)((float)sample * gain);
                                    buffer[index] = (short)((scaled>32760) ? 32760 : ((scaled<-32760) ? -32760 : scaled));
                                }
                            }

                            // Each frame advances the source position by one scale step from the
                            // start, so fractional steps accumulate.
                            sourceStart = (long)(basePos + (double)(frame + 1) * (double)err);
                            // Seek again only after passing the upper point, so frames between the
                            // same two points reuse that pair.
                            if (sourceStart > ((RMVPModelInfo)cursor.positions).lPos) {
                                cursor.seekPosition(sourceStart);
                            }
                        }

                        return infos;
                    }
                }
                else {
                    return infos;
                }
            }
        }
    }

    /**
     * Marks this renderer released, then closes every cached engine and empties the cache. The
     * cache is static, so this also drops engines other renderers opened; their next read creates
     * a new slot and engine.
     */
    public final void releaseAll() {
        // The flag is set before taking the lock, so a decode waiting on the lock sees it and
        // opens nothing.
        this.released = true;
        synchronized (engineLock) {
            Iterator iterator = engineCache.values().iterator();
            while (iterator.hasNext()) {
                EngineSlot slot = (EngineSlot)iterator.next();
                RMEny engine = slot.engine;
                if (engine != null) {
                    engine.close();
                    slot.engine = null;
                }
            }
            engineCache.clear();
        }
    }

    /**
     * Fills out with up to maxFrames frames of four shorts, taken from streams in array order
     * starting startOffset source units into their combined length, and returns the number of
     * frames written. Each stream covers startPos..endPos of one file and is read through that
     * file's cached engine at scale source units per frame. Failed reads and streams with both
     * channel types 0 become silence, so frame positions keep matching source positions. Returns 0
     * for a null or empty buffer, non-positive maxFrames or scale, or null streams.
     */
    public final int decodeStreams(short[] out, int maxFrames, float scale, long startOffset, RMAudioModelStream[] streams) {
        if (out != null && out.length > 0 && maxFrames > 0 && !(scale <= 0.0F)) {
            // out needs four shorts per frame, so a 16384-short buffer allows 4096 frames.
            int frameLimit = Math.min(maxFrames, out.length / 4);
            if (frameLimit <= 0) {
                return 0;
            }
            else {
                long limit = (long)frameLimit;
                // A negative offset is treated as 0.
                long skip = Math.max(0L, startOffset);
                if (streams == null) {
                    return 0;
                }
                else {
                    // skipped sums the lengths of streams wholly before the offset, accumulated
                    // sums the lengths actually read, and written counts frames already filled.
                    long skipped = 0L;
                    long accumulated = 0L;
                    int written = 0;
                    long remaining = limit;
                    for (int streamIndex = 0; streamIndex < streams.length; ++streamIndex) {
                        RMAudioModelStream stream = streams[streamIndex];
                        if (stream != null) {
                            long endPos = stream.endPos;
                            long startPos = stream.startPos;
                            if (endPos > startPos) {
                                long streamEnd = endPos - startPos + skipped;
                                if (streamEnd <= skip) {
                                    // The whole stream lies before the requested offset.
                                    skipped = streamEnd;
                                } else {
                                    if (skip > 0L) {
                                        // Begins inside this stream at the part of the offset that
                                        // earlier streams did not use up. Example: earlier streams
                                        // total 400 and the offset is 650, so a stream starting at
                                        // 1000 begins at 1250. The offset is then spent, and later
                                        // streams are read from their start.
                                        startPos += skip - skipped;
                                        skip = 0L;
                                    }

                                    if (startPos < endPos) {
                                        accumulated += endPos - startPos;
                                        // Frame targets follow the running source total, so
                                        // rounding does not pile up per stream. Example: at scale
                                        // 10, a 1000-unit stream gives target 100 and 100 frames.
                                        // A following 505-unit stream brings the total to 1505,
                                        // giving ceil(150.5) = 151 and 51 more frames.
                                        long target = (long)Math.ceil(accumulated / scale);
                                        long previous = written;
                                        long frames = Math.min(target - previous, remaining);
                                        if (frames > 0L) {
                                            // The engine file is the stream's path plus .wfm;
                                            // toWfmPath then only makes it absolute.
                                            String wfmName = stream.filePath + ".wfm";
                                            if (stream.nLeftChannelType == 0 && stream.nRightChannelType == 0) {
                                                // Both channels are off: emit silence without decoding.
                                                int base = written * 8 / 2;
                                                for (int k = 0; k < frames * 8L / 2L; ++k) {
                                                    out[base + k] = 0;
                                                }

                                                // This branch updates remaining itself; the decoding
                                                // branch does so after all its work.
                                                remaining -= frames;
                                                written = (int)(previous + frames);
                                            } else {
                                                byte[] bytes = this.decodeBuffer;
                                                int frameCount = (int)frames;
                                                double step = (double)scale;
                                                String wfmPath = toWfmPath(wfmName);
                                                int decoded = -1;
                                                // decoded stays -1 unless an engine read happens,
                                                // and that value produces silence below.
                                                if (wfmPath != null && !this.released) {
                                                    synchronized (engineLock) {
                                                        lookup:
                                                        if (!this.released) {
                                                            LinkedHashMap cache = engineCache;
                                                            EngineSlot slot = (EngineSlot)cache.get(wfmPath);
                                                            long now = SystemClock.uptimeMillis();
                                                            if (slot == null) {
                                                                slot = new EngineSlot();
                                                                // A new slot goes to the most recent end of the
                                                                // access order. The eviction below therefore walks
                                                                // from the least recently used entry, closing each
                                                                // engine, and stops once 32 entries remain.
                                                                cache.put(wfmPath, slot);
                                                                // Evict least recently used engines beyond 32 entries.
                                                                Iterator entries = cache.entrySet().iterator();
                                                                while (cache.size() > 32 && entries.hasNext()) {
                                                                    EngineSlot evicted = (EngineSlot)((Map.Entry)entries.next()).getValue();
                                                                    RMEny evictedEngine = evicted.engine;
                                                                    if (evictedEngine != null) {
                                                                        evictedEngine.close();
                                                                        evicted.engine = null;
                                                                    }

                                                                    entries.remove();
                                                                }
                                                            } else if (slot.engine == null && now < slot.retryTime) {
                                                                // A slot whose last open failed less than a second
                                                                // ago is skipped, leaving this span silent.
                                                                break lookup;
                                                            }

                                                            if (slot.engine == null) {
                                                                RMEny engine = new RMEny(wfmPath, 1);
                                                                if (!engine.open()) {
                                                                    // A failed open is retried no sooner than one second later.
                                                                    engine.close();
                                                                    slot.retryTime = now + 1000L;
                                                                    break lookup;
                                                                }

                                                                slot.engine = engine;
                                                                slot.retryTime = 0L;
                                                            }

                                                            // The read stays under engineLock, and every close
                                                            // in this class also runs under it, so the engine
                                                            // cannot close mid-read. The returned count is taken
                                                            // as the number of 8-byte frames written into
                                                            // decodeBuffer from source position startPos.
                                                            decoded = slot.engine.read(bytes, frameCount, startPos, step);
                                                        }
                                                    }
                                                }

                                                // Zero, negative or skipped reads fill the whole
                                                // span with silence.
                                                if (decoded <= 0) {
                                                    int base = written * 8 / 2;
                                                    for (int k = 0; k < frames * 8L / 2L; ++k) {
                                                        out[base + k] = 0;
                                                    }

                                                    written = (int)(previous + frames);
                                                } else {
                                                    // A read of 0 frames is written as silence above.
                                                    if (frames != (long)decoded && decoded > 0) {
                                                        // Pad a short read by repeating the last decoded frame.
                                                        long missing = frames - (long)decoded;
                                                        for (int k = 0; k < missing; ++k) {
                                                            byte[] pad = this.decodeBuffer;
                                                            // Example: with frames 10 and decoded 7, frame 6's 8
                                                            // bytes are copied into frames 7, 8 and 9.
                                                            System.arraycopy(pad, (decoded - 1) * 8, pad, (decoded + k) * 8, 8);
                                                        }
                                                    }

                                                    if (frames > 0L) {
                                                        // Each frame is 8 bytes: left half in bytes 0..3, right half in bytes 4..7.
                                                        if (stream.nLeftChannelType == 2) {
                                                            byte[] frameBytes = this.decodeBuffer;
                                                            int n = 0;
                                                            do {
                                                                if (n >= frameCount) {
                                                                    break;
                                                                }

                                                                // Left type 2 copies the right half of each frame
                                                                // over the left.
                                                                frameBytes[n * 8] = frameBytes[n * 8 + 4];
                                                                frameBytes[n * 8 + 1] = frameBytes[n * 8 + 5];
                                                                frameBytes[n * 8 + 2] = frameBytes[n * 8 + 6];
                                                                frameBytes[n * 8 + 3] = frameBytes[n * 8 + 7];
                                                                ++n;
                                                            } while (true);
                                                        }

                                                        if (stream.nRightChannelType == 1) {
                                                            byte[] frameBytes = this.decodeBuffer;
                                                            int n = 0;
                                                            do {
                                                                if (n >= frameCount) {
                                                                    break;
                                                                }

                                                                // Right type 1 copies the left half over the right.
                                                                frameBytes[n * 8 + 4] = frameBytes[n * 8];
                                                                frameBytes[n * 8 + 5] = frameBytes[n * 8 + 1];
                                                                frameBytes[n * 8 + 6] = frameBytes[n * 8 + 2];
                                                                frameBytes[n * 8 + 7] = frameBytes[n * 8 + 3];
                                                                ++n;
                                                            } while (true);
                                                        }

                                                        // Type 0 zeroes that side. This runs after the
                                                        // copies, so when right is type 1 and left is type
                                                        // 0, the right half still carries the original left
                                                        // data while the left is silenced.
                                                        if (stream.nLeftChannelType == 0) {
                                                            byte[] frameBytes = this.decodeBuffer;
                                                            int n = 0;
                                                            do {
                                                                if (n >= frameCount) {
                                                                    break;
                                                                }

                                                                frameBytes[n * 8] = 0;
                                                                frameBytes[n * 8 + 1] = 0;
                                                                frameBytes[n * 8 + 2] = 0;
                                                                frameBytes[n * 8 + 3] = 0;
                                                                ++n;
                                                            } while (true);
                                                        }

                                                        if (stream.nRightChannelType == 0) {
                                                            byte[] frameBytes = this.decodeBuffer;
                                                            int n = 0;
                                                            do {
                                                                if (n >= frameCount) {
                                                                    break;
                                                                }

                                                                frameBytes[n * 8 + 4] = 0;
                                                                frameBytes[n * 8 + 5] = 0;
                                                                frameBytes[n * 8 + 6] = 0;
                                                                frameBytes[n * 8 + 7] = 0;
                                                                ++n;
                                                            } while (true);
                                                        }
                                                    }

                                                    // Convert little-endian 16-bit samples into the output buffer.
                                                    int base = written * 8 / 2;
                                                    for (int k = 0; k < frames * 8L / 2L; ++k) {
                                                        byte[] sampleBytes = this.decodeBuffer;
                                                        // Example: bytes 0x34 then 0x12 give the short
                                                        // 0x1234.
                                                        out[base + k] = (short)(((sampleBytes[k * 2 + 1] & 0xFF) << 8) | (sampleBytes[k * 2] & 0xFF));
                                                    }

                                                    // written advances by the requested frames whether
                                                    // the engine returned fewer frames (padded above) or
                                                    // more.
                                                    written = (int)(previous + frames);
                                                }

                                                remaining -= frames;
                                            }
                                        }

                                        // Stop as soon as the frame limit is reached; later
                                        // streams are not read.
                                        if (written >= limit) {
                                            return written;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Running out of streams returns fewer frames than the limit.
                    return written;
                }
            }
        }
        else {
            return 0;
        }
    }

    /**
     * Builds a model for the clip from its first source unit, with no trimming to the visible
     * page. Up to 4096 frames are decoded from offset 0, and only the fade ramps are applied,
     * without envelope or track pan. Like buildClip, it takes its model from WaveModelPool.
     */
    public final WaveModel buildPreview(RMAudioModel clip, float scale) {
        long clipBegin = clip.beginPos;
        long clipEnd = clip.endPos;
        this.project.getCurUnitPos();
        this.project.getPageRange();
        WaveModel model = WaveModelPool.acquire();
        Boolean leftTrimmed;
        if (clip.lTrimLen > 0L) {
            leftTrimmed = Boolean.TRUE;
        }
        else {
            leftTrimmed = Boolean.FALSE;
        }

        Boolean rightTrimmed;
        if (clip.rTrimLen > 0L) {
            rightTrimmed = Boolean.TRUE;
        }
        else {
            rightTrimmed = Boolean.FALSE;
        }

        model.leftTrimmed = leftTrimmed;
        model.rightTrimmed = rightTrimmed;
        model.fadeInOverlapped = clip.bFadeinOverlapped;
        model.fadeOutOverlapped = clip.bFadeOutOverlapped;
        model.audioIndex = clip.nAudioIndex;
        model.trackIndex = clip.nTrackIndex;
        model.startTime = (float)((double)clipBegin / (double)scale);
        model.sampleCount = (int)(clipEnd / scale);
        model.active = clip.active;
        model.startOffset = clip.beginPos / scale;
        model.endOffset = clip.endPos / scale;
        model.fadeInEnd = (clip.beginPos + clip.fadeInLen) / scale;
        if (model.fadeOutOverlapped) {
            model.fadeOutStart = clip.endPos / scale;
        }
        else {
            model.fadeOutStart = (clip.endPos - clip.fadeOutLen) / scale;
        }

        model.leftTrimLen = clip.lTrimLen;
        model.rightTrimLen = clip.rTrimLen;
        model.fadeInLen = clip.fadeInLen;
        model.fadeOutLen = clip.fadeOutLen;
        model.name = clip.name;
        // The frame count is capped to the 4096 frames the pooled buffer holds before decoding,
        // then replaced by the decoded count.
        int frameLimit = model.sampleCount = Math.min(model.sampleCount, 4096);
        int decoded = this.decodeStreams(model.buffer, frameLimit, scale, 0L, clip.streams);
        model.sampleCount = decoded;
        if (model.fadeInLen > 0L) {
            float fadeFrames = (float)model.fadeInLen / scale;
            // The fade-in starts at gain 0 on frame 0, since the buffer begins at the clip start.
            // Example: fadeInLen 500 at scale 10 ramps 50 frames in steps of 0.02.
            applyFade(model.buffer, 0, Math.min(decoded, (int)fadeFrames), Boolean.TRUE, 0.0, 1.0 / (double)fadeFrames);
        }

        long fadeOutLen = model.fadeOutLen;
        if (fadeOutLen > 0L && !model.fadeOutOverlapped) {
            long fadeOutStartPos = clip.endPos - fadeOutLen;
            float fadeFrames = (float)fadeOutLen / scale;
            // The frame index is taken relative to the clip begin, where the buffer starts.
            int firstFrame = (int)((float)(fadeOutStartPos - clip.beginPos) / scale);
            // Example: endPos 3000, fadeOutLen 500, beginPos 1000 and scale 10 give firstFrame 150
            // and 50 frames stepping down by 0.02, cut short if fewer frames were decoded.
            applyFade(model.buffer, firstFrame * 4, Math.min((int)fadeFrames, model.sampleCount - firstFrame), Boolean.FALSE, 1.0, 1.0 / (double)fadeFrames);
        }

        return model;
    }
}
