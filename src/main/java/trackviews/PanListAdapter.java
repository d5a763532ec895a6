package trackviews;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.clip.NoiseSampleStore;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPan;

import java.util.ArrayList;

/**
 * Rows of MTTrackPanControl's list: one TrackPan per PanItemData, as tall as a track row
 * (getPanDipheight), the active track highlighted. Mute and solo go through MTTrackControl's
 * toggles; record picks the record track.
 */
public final class PanListAdapter extends BaseAdapter {
    public final MTTrackPanControl panControl;
    public ArrayList<PanItemData> items;

    public PanListAdapter(MTTrackPanControl panControl) {
        this.panControl = panControl;
    }

    private MTTrackControl control() {
        return panControl.trackControl == null ? null : (MTTrackControl) panControl.trackControl.control;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackPan pan = convertView instanceof TrackPan ? (TrackPan) convertView : new TrackPan(panControl.getContext());
        float density = panControl.getResources().getDisplayMetrics().density;
        int height = (int) Math.ceil(panControl.getPanDipheight() * density);
        ViewGroup.LayoutParams lp = pan.getLayoutParams();
        if (!(lp instanceof AbsListView.LayoutParams) || lp.height != height) {
            pan.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        PanItemData item = items.get(position);
        pan.titleView.setText(String.valueOf(position + 1));
        pan.muteButton.setSelected(item.mute);
        pan.soloButton.setSelected(item.solo);
        pan.recButton.setSelected(item.rec);
        // Volumes are stored in dB; the slider shows the matching position.
        pan.panSlider.setProgress(NoiseSampleStore.dbToGain(item.volume));
        MTTrackControl control = control();
        boolean active = control != null && control.getActiveTrack() == position;
        pan.setBackgroundColor(active ? panControl.panHighlightColor : panControl.panBackgroundColor);
        pan.muteButton.setOnClickListener(v -> {
            MTTrackControl c = control();
            if (c != null) c.toggleMute(position);
        });
        pan.soloButton.setOnClickListener(v -> {
            MTTrackControl c = control();
            if (c != null) c.toggleSolo(position);
        });
        pan.recButton.setOnClickListener(v -> {
            RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
            MTTrackControl c = control();
            if (info == null || c == null) return;
            info.setRecTrack(position);
            panControl.refreshPans();
            c.getContext().sendBroadcast(new Intent("TRACK_PAN_STATUS_CHANGE"));
        });
        return pan;
    }
}
