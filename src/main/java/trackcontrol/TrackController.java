package trackcontrol;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;

import android.graphics.Point;

import com.midatia.core.RMObjAdjustInfo;
import com.midatia.core.RMObjGainInfo;
import com.midatia.core.RMVPMoveInfo;

import dimen.DimenUtil;
import gesture.TouchHitInfo;

import java.util.ArrayList;

import app.project2.AudioSessionUtil;

/**
 * Touch state of the single-track editor: its track control, the volume point picked last, and
 * the markers and volume points of the one clip (track 0, clip 0), placed in dips from the start
 * of the wave.
 */
public class TrackController {
    /** The STTrackControl this state belongs to. */
    public Object trackControl;
    public RMVolPointDisInfo selectedVolumePoint;
    /** Volume point drag in progress (hit type 5), prepared by onTouchDown. */
    public RMVPMoveInfo moveInfo;
    /** Finger offset from the down point when the volume point drag started. */
    public Point moveOrigin;
    /** Gain drag in progress (hit type 4), prepared by onTouchDown. */
    public RMObjGainInfo gainInfo;
    /** Fade drag in progress (hit types 2 and 3), prepared by onTouchDown. */
    public RMObjAdjustInfo fadeInfo;

    /** The selection start cursor in pixels from the page start (sampleToDip gives pixels); 0 without a selection. */
    public float getStartX() {
        STTrackControl control = (STTrackControl) trackControl;
        RMRange range = control.getSelRange();
        return range == null ? 0.0F : (float) STTrackControl.sampleToDip(control, range.selBegin);
    }

    /** The selection end cursor in pixels from the page start. */
    public float getEndX() {
        STTrackControl control = (STTrackControl) trackControl;
        RMRange range = control.getSelRange();
        return range == null ? 0.0F : (float) STTrackControl.sampleToDip(control, range.selEnd);
    }

    /** Adds the clip's markers inside the visible page to list; returns the list size, 0 with none. */
    public int collectMarkers(ArrayList list) {
        RMPrj prj = AudioSessionUtil.getCurrentProject();
        if (list == null || prj == null) {
            return 0;
        }
        STTrackControl control = (STTrackControl) trackControl;
        long pageBegin = control.getPageBegin();
        RMObjMarkerModel[] models = prj.getObjMarkerInfoWithRange(0, 0, pageBegin, pageBegin + control.getPageRange());
        if (models == null || models.length == 0) {
            return 0;
        }
        for (RMObjMarkerModel model : models) {
            // Only markers inside the clip's trimmed source span are shown.
            if (model.lPos >= model.ltrim && model.lPos <= model.end - model.begin + model.ltrim) {
                list.add(new RMAudioClipMarkerInfo(model.sMarkerIdx, 0, 0, model.uIndex, model.strName,
                        (model.lPos + model.begin - model.ltrim) / control.samplesPerPixel));
            }
        }
        return list.size();
    }

    /** Adds the clip's volume points to list (height progress sVolume / 400); returns the list size. */
    public int collectVolumePoints(ArrayList list) {
        RMPrj prj = AudioSessionUtil.getCurrentProject();
        if (list == null || prj == null) {
            return 0;
        }
        RMVPModelInfo[] infos = prj.getAudioVPModel(0, 0);
        if (infos == null) {
            return 0;
        }
        STTrackControl control = (STTrackControl) trackControl;
        for (RMVPModelInfo info : infos) {
            RMVolPointDisInfo point = new RMVolPointDisInfo();
            point.visiable = true;
            point.fVPPixPos = info.lPos / control.samplesPerPixel;
            point.fHProgress = info.sVolume / 400.0F;
            point.nVPIndex = info.nVPIndex;
            list.add(point);
        }
        return list.size();
    }

    /**
     * Starts the operation for a hit on the single-track view: fades (2, 3), gain (4) and volume
     * points (5) get their engine move info, the head cursor (8) puts the control into its operating
     * state, and the selection area (11) anchors the selection at the touched sample.
     */
    public void onTouchDown(TouchHitInfo hit, Point delta) {
        STTrackControl control = (STTrackControl) trackControl;
        RMPrj prj = AudioSessionUtil.getCurrentProject();
        switch (hit.type) {
            case 2:
            case 3:
                // Edge modes as the multi-track view gives them: 3 the fade-in, 4 the fade-out.
                fadeInfo = prj == null ? null : prj.prepareAdjust(hit.trackIndex, hit.objIndex, 0, hit.type == 2 ? 3 : 4);
                return;
            case 4:
                gainInfo = prj == null ? null : prj.prepareObjGain(hit.trackIndex, hit.objIndex);
                return;
            case 5:
                moveInfo = prj == null ? null : prj.prepareMoveVP(hit.objIndex, hit.trackIndex, hit.volPointIndex);
                moveOrigin = new Point(delta.x, delta.y);
                return;
            case 8:
                control.setInOperate(true);
                return;
            case 11:
                control.anchorPos = (long) Math.max(0f, control.samplesPerPixel * DimenUtil.pxToDip(hit.point.x, control.getContext()));
                return;
            default:
                return;
        }
    }

    /**
     * Moves the fade-in or fade-out edge by the finger's horizontal travel, in samples; done is
     * false while moving and true on release, which commits the change.
     */
    public void moveFade(Point delta, boolean fadeIn, boolean done) {
        RMObjAdjustInfo info = fadeInfo;
        RMPrj prj = AudioSessionUtil.getCurrentProject();
        if (info == null || prj == null) {
            return;
        }
        STTrackControl control = (STTrackControl) trackControl;
        info.lOffset = (long) (control.samplesPerPixel * DimenUtil.pxToDip(delta.x, control.getContext()));
        prj.adjustObj(info, done ? 1 : 0);
        control.refreshViews();
    }

    /**
     * Pinch zoom on the single-track view; phase 0 begins, 1 scales and 2 ends the gesture. Each
     * scale step zooms the control around focusX, the end refreshes the toolbar.
     */
    public void handleScale(float focusX, float scaleFactor, int phase) {
        STTrackControl control = (STTrackControl) trackControl;
        if (phase == 1) {
            control.zoomBy(focusX, scaleFactor);
        } else if (phase == 2) {
            control.sendRefreshToolbar();
        }
    }
}
