package trackcontrol;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;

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
}
