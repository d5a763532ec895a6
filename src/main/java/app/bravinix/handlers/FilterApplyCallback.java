/*
 * Receives EQ and reverb dialog results and writes them into the given RMVolPanInfo for
 * trackIndex. It then has the track control in host.secondary, cast to MTTrackControl, refresh and
 * report the effect change. A null result turns that filter off and leaves its parameters
 * unchanged.
 */
package app.bravinix.handlers;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;

import X4.EQListener;
import app.actions.ActionHandler;
import listeners.ReverbListener;

/**
 * Applies the EQ or reverb result of a filter dialog to one track's
 * {@link RMVolPanInfo}; a null result disables that filter.
 */
public final class FilterApplyCallback implements EQListener, ReverbListener {

	public final ActionHandler host;
	public final RMVolPanInfo info;
	public final int trackIndex;

	public FilterApplyCallback(ActionHandler host,
							   RMVolPanInfo info,
							   int trackIndex) {
		this.host = host;
		this.info = info;
		this.trackIndex = trackIndex;
	}


	@Override
	public void onEQResult(RMEQFilterInfo eq) {
		// Results that arrive while no project is open are dropped, with no change and no refresh.
		if (EZAudioCutMTAPP.instance.editState.getProject() == null) return;
		if (eq == null) {
			info.setEQEnable(trackIndex, false);
		} else {
			info.setEQEnable(trackIndex, true);
			info.setEQParm(trackIndex, eq);
		}
		((MTTrackControl) host.secondary).refreshAll();
		((MTTrackControl) host.secondary).sendEffectSettingChanged();
	}

	@Override
	public void onReverbChanged(RMReverbFilterInfo rv) {
		if (EZAudioCutMTAPP.instance.editState.getProject() == null) return;
		if (rv == null) {
			info.setReverbEnable(trackIndex, false);
		} else {
			// Reverb writes its parameters before enabling, while the EQ callback enables first.
			info.setReverbParm(trackIndex, rv);
			info.setReverbEnable(trackIndex, true);
		}
		((MTTrackControl) host.secondary).refreshAll();
		((MTTrackControl) host.secondary).sendEffectSettingChanged();
	}
}
