package trackfx;

import android.view.View;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;

import app.recycler.MultiSourceAdapter;
import app.actions.ActionHandler;

/**
 * Taps in one track cell of the track filter panel (MultiSourceAdapter kind 4). Mode 0: the
 * header buttons, told apart by id: mute and solo toggle through the track control, rec makes the
 * track the selected (record) track. Modes 1, 2 and 3 open the track's EQ, reverb and delay panels
 * (the filter panel's delegate), which store the settings and tell the editor.
 */
public final class TrackClickListener implements View.OnClickListener {
    public final MultiSourceAdapter adapter;
    public final int position;
    public final int mode;

    public TrackClickListener(MultiSourceAdapter adapter, int position, int mode) {
        this.adapter = adapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        ActionHandler delegate = ((MTTrackFilterSettingView) adapter.host).delegate;
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (delegate == null || info == null) {
            return;
        }
        MTTrackControl control = (MTTrackControl) delegate.secondary;
        switch (mode) {
            case 0: {
                int id = view.getId();
                if (id == R.id.muteID) {
                    control.toggleMute(position);
                } else if (id == R.id.soloID) {
                    control.toggleSolo(position);
                } else if (id == R.id.recID) {
                    info.setRecTrack(position);
                    control.sendPanStatusChanged();
                }
                // Mute and solo of one track change how the others sound, so every cell is
                // rebound.
                adapter.notifyDataSetChanged();
                return;
            }
            case 1:
                delegate.showEqDialog(position);
                return;
            case 2:
                delegate.showReverbDialog(position);
                return;
            default:
                delegate.showDelayDialog(position);
        }
    }
}
