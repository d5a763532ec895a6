package app.bravinix.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;

/**
 * The one item of the popup that TrackGestureListener shows over a tapped volume point of a
 * multi-track clip: "delete" for an inner point, "recover" for the first and last points (the
 * project resets those instead of removing them). Like the marker popup (ChoiceClickListener kind
 * 1) the edit runs only when the control accepts the operation (code 8, the one the volume line
 * add uses); on success the track's TRACK_VP_OPERATE broadcast goes out (as after a point drag),
 * the waveform redraws and the toolbar refreshes. The popup closes either way.
 */
public final class ProgressHolder implements View.OnClickListener {
    public final MTTrackControl control;
    public final int track;
    public final int clip;
    public final RMVolPointDisInfo point;
    public final PopupWindow popup;

    public ProgressHolder(MTTrackControl control, int track, int clip, RMVolPointDisInfo point, PopupWindow popup) {
        this.control = control;
        this.track = track;
        this.clip = clip;
        this.point = point;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        if (control.tryBeginOperate(8)) {
            RMPrj prj = EZAudioCutMTAPP.instance.editState.getProject();
            boolean done = prj != null && prj.deleteVP(track, clip, point.nVPIndex);
            control.endOperate(8);
            if (done) {
                Intent intent = new Intent("TRACK_VP_OPERATE");
                intent.putExtra("trackIndex", track);
                control.getContext().sendBroadcast(intent);
                control.invalidateViews();
                control.sendRefreshToolbar();
            }
        }
        popup.dismiss();
    }
}
