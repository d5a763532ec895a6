package app.bravinix.handlers;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;

import filter.FilterResultListener;
import filter.FilterSettingsListener;
import track.TrackControlHandler;

/**
 * Applies the EQ or reverb result of a filter dialog to one track's
 * {@link RMVolPanInfo}; a null result disables that filter.
 */
public final class FilterApplyCallback implements FilterSettingsListener, FilterResultListener {

	public final TrackControlHandler host;
	public final RMVolPanInfo info;
	public final int trackIndex;

	public FilterApplyCallback(TrackControlHandler host,
							   RMVolPanInfo info,
							   int trackIndex) {
		this.host = host;
		this.info = info;
		this.trackIndex = trackIndex;
	}


	@Override
	public void onEQResult(RMEQFilterInfo eq) {
		// Results that arrive after the project has closed are dropped without any update.
		if (EZAudioCutMTAPP.instance.projectManager.getProject() == null) return;
		if (eq == null) {
			// A null result disables EQ but keeps the previously stored EQ settings.
			info.setEQEnabled(trackIndex, false);
		} else {
			// EQ is enabled before its info is set, the opposite order of reverb below.
			info.setEQEnabled(trackIndex, true);
			info.setEQInfo(trackIndex, eq);
		}
		((MTTrackControl) host.control).refreshFilterButtons();
		((MTTrackControl) host.control).trackListener.onTrackSettingsChanged();
	}

	@Override
	public void onReverbResult(RMReverbFilterInfo rv) {
		if (EZAudioCutMTAPP.instance.projectManager.getProject() == null) return;
		if (rv == null) {
			info.setReverbEnabled(trackIndex, false);
		} else {
			// Reverb info is set before it is enabled.
			info.setReverbInfo(trackIndex, rv);
			info.setReverbEnabled(trackIndex, true);
		}
		((MTTrackControl) host.control).refreshFilterButtons();
		((MTTrackControl) host.control).trackListener.onTrackSettingsChanged();
	}
}
