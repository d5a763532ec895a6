/*
 * Carries one clip's waveform for drawing. Positions and fade bounds are in frames, which are
 * source units divided by scale, while trim and fade lengths stay in source units. The sample
 * buffer holds four shorts per frame, of which sampleCount frames are filled. The model also keeps
 * the volume envelope points and the source range they apply to. Models come from WaveModelPool,
 * which calls reset on release, and collectVolumePoints turns the stored envelope into drawable
 * points.
 */
package audio.waveform;

import com.midatia.core.RMVPModelInfo;
import com.midatia.core.VolumePointRecycler;

import java.util.ArrayList;

public final class WaveModel {
    public String name;
    public int trackIndex;
    public int audioIndex;
    public float startTime;
    public float scale;
    public float startOffset;
    public float endOffset;
    public float fadeInEnd;
    public float fadeOutStart;
    public long fadeInLen;
    public long fadeOutLen;
    public long leftTrimLen;
    public long rightTrimLen;
    public RMVPModelInfo[] volumeInfos;
    public long volumeStartPos;
    public long volumeEndPos;
    public int sampleCount;
    public short[] buffer;
    public Boolean active;
    public Boolean leftTrimmed;
    public Boolean rightTrimmed;
    public Boolean fadeInOverlapped;
    public Boolean fadeOutOverlapped;

    /**
     * Appends one recycled point per envelope entry and returns the list's total size, which
     * includes anything already in it. Returns 0 without touching the list when the list or
     * envelope is null, or when scale is not a finite positive number.
     */
    public final int collectVolumePoints(ArrayList outPoints) {
        if (outPoints == null || this.volumeInfos == null) {
            return 0;
        }
        else {
            float currentScale = this.scale;
            if (currentScale <= 0.0F || !Float.isFinite(currentScale)) {
                return 0;
            }
            else {
                // Convert absolute source-position envelope points into clip-local X coordinates.
                RMVPModelInfo[] infos = this.volumeInfos;
                int count = infos.length;
                for (int index = 0; index < count; ++ index) {
                    RMVPModelInfo info = infos[index];
                    long pos = info.lPos;
                    // Each point gets a flag for whether it lies within
                    // volumeStartPos..volumeEndPos, an x position in frames, and the volume
                    // divided by 400. Example: pos 500, leftTrimLen 100, scale 10 and startOffset
                    // 50 give x = 40 + 50 = 90.
                    outPoints.add(
                        VolumePointRecycler.obtain(
                            pos >= this.volumeStartPos && pos <= this.volumeEndPos,
                            (float)((double)(pos - this.leftTrimLen) / this.scale + (double)this.startOffset),
                            ((float)info.sVolume / 400.0F),
                            info.nVPIndex));
                }

                return outPoints.size();
            }
        }
    }

    /**
     * Clears everything except buffer, so the pooled sample array is kept for the next user.
     */
    public final void reset() {
        this.name = null;
        
        Boolean falseValue = Boolean.FALSE;
        this.active = falseValue;
        this.startTime = 0.0F;
        this.sampleCount = 0;
        this.startOffset = 0.0F;
        this.endOffset = 0.0F;
        this.fadeInEnd = 0.0F;
        this.fadeOutStart = 0.0F;
        this.leftTrimmed = falseValue;
        this.rightTrimmed = falseValue;
        this.fadeInOverlapped = falseValue;
        this.fadeOutOverlapped = falseValue;
        this.fadeInLen = 0L;
        this.fadeOutLen = 0L;
        this.leftTrimLen = 0L;
        this.rightTrimLen = 0L;
        this.trackIndex = 0;
        this.audioIndex = 0;
        this.volumeInfos = null;
        this.volumeStartPos = 0L;
        this.volumeEndPos = 0L;
        this.scale = 0.0F;
    }
}
