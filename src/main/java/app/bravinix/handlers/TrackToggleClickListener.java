package app.bravinix.handlers;

import android.view.View;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;

/**
 * Click listener for the track control's MUTE (mode 0) and SOLO (other modes)
 * buttons. Turning one on clears the other.
 */
public final class TrackToggleClickListener implements View.OnClickListener {

	public final int mode;
	public final MTTrackControl control;

	public TrackToggleClickListener(MTTrackControl control, int mode) {
		this.mode = mode;
		this.control = control;
	}

	@Override
	public void onClick(View v) {
		switch (mode) {
		case 0: {
			// Does nothing when no vol/pan info exists.
			RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
			if (info != null) {
				// clear SOLO, then toggle MUTE
				info.setAllSolo(false);
				info.setAllMute(!info.isAllMute());
				control.refreshAll();
				control.sendPanStatusChanged();
			}
			return;
		}
		default: {
			RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
			if (info != null) {
				// clear MUTE, then toggle SOLO
				if (info.isAllMute()) {
					info.setAllMute(false);
				}
				info.setAllSolo(!info.isAllSolo());
				control.refreshAll();
				control.sendPanStatusChanged();
			}
			return;
		}
		}
	}
}
