package tracks;

import android.graphics.Point;

import ads.dynamite.DensityUtils;

import com.midatia.core.MarkerInfoPool;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMMoveAudioInfo;
import com.midatia.core.RMObjAdjustInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RMRecObjMarkerModel;
import com.midatia.core.RMSnapInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.ArrayList;

/**
 * Edit side of the multi-track view (kind 0): MTTrackWavView draws through it and MTTrackView's
 * touch code keeps the data of the running drag on it (dragType and the info the project prepared
 * for it) and applies each step through moveClip, trimClip and fadeClip. trackControl is the
 * MTTrackControl. Drag deltas are view pixels, turned into project positions through dips and the
 * control's secondsPerDip.
 */
public final class TrackAdapter implements TrackViewDelegate {
    public final Object trackControl;
    public final int kind;

    public int dragType = 1;
    /** RMMoveAudioInfo of a clip move (drag type 2). */
    public Object moveInfo;
    /** RMObjAdjustInfo of an edge trim (types 3/4) or fade (types 5/6). */
    public Object edgeInfo;
    /** RMObjGainInfo of a gain drag (type 7). */
    public Object gainInfo;
    /** Point: the drag delta when a volume point drag (type 8) began. */
    public Object vpStartPoint;
    /** RMVPMoveInfo of a volume point drag (type 8). */
    public Object vpMoveInfo;

    public TrackAdapter(Object trackControl, int kind) {
        this.trackControl = trackControl;
        this.kind = kind;
    }

    private long toPositions(int dxPx) {
        MTTrackControl control = (MTTrackControl) trackControl;
        float dip = dxPx / DensityUtils.getDensity(control.getContext());
        return Math.round(dip * control.secondsPerDip);
    }

    /** Moves the active clips by delta.x and onto row; commit marks the release step. */
    public void moveClip(Point delta, int row, boolean commit) {
        RMMoveAudioInfo info = (RMMoveAudioInfo) moveInfo;
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        if (info == null || prj == null) return;
        info.lOffset = snap(info, toPositions(delta.x), commit);
        prj.moveActiveObjects(info, Math.max(0, row));
    }

    /**
     * With EnableSnapAudioEdge on, an offset that brings the moved clips' start or end within 10 dp
     * of a snap target (the control's snapInfos) is changed to meet the nearest one; the snap line
     * shows it until the release.
     */
    private long snap(RMMoveAudioInfo info, long offset, boolean commit) {
        MTTrackControl control = (MTTrackControl) trackControl;
        control.snapEnabled = false;
        if (control.snapInfos == null || !SettingsHolder.instance.preferences.getBoolean("EnableSnapAudioEdge", true)) {
            return offset;
        }
        long best = Math.round(10 * control.secondsPerDip);
        long result = offset;
        for (RMSnapInfo target : control.snapInfos) {
            for (long edge : new long[]{info.lBegin, info.lEnd}) {
                long distance = target.lPos - (edge + offset);
                if (Math.abs(distance) <= best) {
                    best = Math.abs(distance);
                    result = offset + distance;
                    control.snapPos = target.lPos;
                    control.snapEnabled = !commit;
                }
            }
        }
        return result;
    }

    /** Moves the left (left true) or right edge of the touched clip by delta.x. */
    public void trimClip(Point delta, boolean left, boolean commit) {
        adjust(delta, commit);
    }

    /** Moves the fade-in (fadeIn true) or fade-out point of the touched clip by delta.x. */
    public void fadeClip(Point delta, boolean fadeIn, boolean commit) {
        adjust(delta, commit);
    }

    private void adjust(Point delta, boolean commit) {
        RMObjAdjustInfo info = (RMObjAdjustInfo) edgeInfo;
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        if (info == null || prj == null) return;
        info.lOffset = toPositions(delta.x);
        // Like gainObject, 0 applies a preview step and 1 the final one.
        prj.adjustObj(info, commit ? 1 : 0);
    }

    /**
     * Adds the visible record-time markers of track trackIndex to list, placed in content dips;
     * returns the list size.
     */
    public int getTrackMarkers(int trackIndex, ArrayList<RMAudioClipMarkerInfo> list) {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        if (prj == null || list == null) return 0;
        ArrayList markers = prj.getRecordMarkersInRange();
        if (markers == null) return list.size();
        float perDip = ((MTTrackControl) trackControl).secondsPerDip;
        for (int i = 0; i < markers.size(); i++) {
            RMRecObjMarkerModel marker = (RMRecObjMarkerModel) markers.get(i);
            if (marker.sTrkIdx != trackIndex) continue;
            RMAudioClipMarkerInfo info = MarkerInfoPool.obtain();
            info.init(i, trackIndex, -1, marker.uIndex, String.valueOf(i + 1), perDip > 0 ? marker.lPos / perDip : 0f);
            list.add(info);
        }
        return list.size();
    }
}
