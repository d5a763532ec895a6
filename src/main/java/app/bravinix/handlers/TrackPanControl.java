/*
 * Adapts the track pan list: one row per TrackPanState, plus a final row with the new-track and
 * delete-track buttons. Two view types keep recycled views matched to their layout, and a tag
 * check repeats that test. Every bind reapplies the row height from cellHeightDp, the record, mute
 * and solo states, the slider value and the highlight. Buttons carry their row position as a tag
 * and share five listeners created once, which tell the actions apart by code 0 to 4.
 */
package app.bravinix.handlers;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPan;

import java.util.ArrayList;

import app.clip.NoiseSampleStore;

public final class TrackPanControl extends BaseAdapter {
    /**
     * Null counts as empty: then only the button row is shown.
     */
    public ArrayList<TrackPanState> tracks;
    public final MTTrackPanControl control;

    /**
     * This position is drawn with the highlight colour; -1 highlights no row.
     */
    public int selectedIndex = -1;
    /**
     * The row height in dp, converted to pixels on every getView.
     */
    public int cellHeightDp = 106;

    public boolean expanded = false;

    /**
     * Holds the indices added through queueIndex, in insertion order and without duplicates.
     */
    public final ArrayList<Integer> pendingIndices = new ArrayList<>();

    public final TrackPanClickListener leftToggleListener = new TrackPanClickListener(this, 0);
    public final TrackPanClickListener rightToggleListener = new TrackPanClickListener(this, 1);
    public final TrackPanClickListener trimToggleListener = new TrackPanClickListener(this, 2);
    public final TrackPanClickListener addTrackListener = new TrackPanClickListener(this, 3);
    public final TrackPanClickListener deleteTrackListener = new TrackPanClickListener(this, 4);

    public TrackPanControl(MTTrackPanControl controlArg) {
        control = controlArg;
    }

    /**
     * An index is added once, and only if 0 <= index < itemCount; with 3 items, -1 and 3 are
     * dropped and a repeated 1 is stored once.
     */
    public final void queueIndex(int index, int itemCount) {
        if (index < 0 || index >= itemCount) return;
        if (!pendingIndices.contains(index)) {
            pendingIndices.add(index);
        }
    }

    @Override
    public int getCount() {
        // The count includes one extra row for the buttons: 4 tracks give 5 rows.
        return tracks != null ? tracks.size() + 1 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a track row and type 1 is the button row, so the list recycles each kind
        // separately.
        return 2;
    }

    // 最后一项是“新建/删除轨道”按钮行
    @Override
    public int getItemViewType(int position) {
        return position == getCount() - 1 ? 1 : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int count = tracks != null ? tracks.size() : 0;

        // A position equal to the track count is the button row, matching getItemViewType.
        if (position == count) {

            ButtonHolder holder;

            // 1) 判断是否能复用
            if (convertView == null || !(convertView.getTag() instanceof ButtonHolder)) {
                convertView = LayoutInflater
                        .from(control.getContext())
                        .inflate(R.layout.item_pan_new_cell, parent, false);

                holder = new ButtonHolder();
                holder.okButton = convertView.findViewById(R.id.newTrackID);
                holder.cancelButton = convertView.findViewById(R.id.deleteTrackID);
                convertView.setTag(holder);

                holder.okButton.setOnClickListener(addTrackListener);
                holder.cancelButton.setOnClickListener(deleteTrackListener);
            }

            // The button row keeps the layout's own height; only track rows get cellHeightDp.
            return convertView;
        }

        TrackPanHolder h = null;
        boolean needInit = false;

        // 1) 判断是否能复用
        if (convertView == null || !(convertView.getTag() instanceof TrackPanHolder)) {
            needInit = true;
        } else {
            h = (TrackPanHolder) convertView.getTag();
        }

        // 2) 第一次才 inflate
        if (needInit) {
            convertView = LayoutInflater
                    .from(control.getContext())
                    .inflate(R.layout.item_pan_cell, parent, false);

            h = new TrackPanHolder();
            h.trackPan = convertView.findViewById(R.id.trackPansID);

            convertView.setTag(h);
        }

        // 3) 每次都刷新高度
        int newHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                cellHeightDp,
                parent.getResources().getDisplayMetrics()
        );

        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        // Layout params are replaced only when they are missing, of another type, or of another
        // height, which avoids needless relayouts.
        if (!(lp instanceof AbsListView.LayoutParams)
                || lp.height != newHeight) {

            convertView.setLayoutParams(
                    new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            newHeight
                    )
            );
        }

        // 4) 每次都重新绑定数据
        bindTrackView(h, position);

        return convertView;
    }

    public final void bindTrackView(TrackPanHolder h, int position) {

        // The position must be below tracks.size(); getView calls this only for such positions.
        TrackPanState pan = tracks.get(position);
        h.trackPan.recButton.setSelected(pan.rec);
        h.trackPan.recButton.setOnClickListener(leftToggleListener);

        h.trackPan.muteButton.setSelected(pan.mute);
        h.trackPan.muteButton.setOnClickListener(rightToggleListener);

        h.trackPan.soloButton.setSelected(pan.solo);
        h.trackPan.soloButton.setOnClickListener(trimToggleListener);

        // The slider shows the volume after conversion by dbToGain.
        float progress = NoiseSampleStore.dbToGain(pan.volume);
        h.trackPan.panSlider.setProgress(progress);

        // Titles count from 1: position 0 shows Track 1.
        h.trackPan.titleView.setText(String.format("Track %d", position + 1));

        TrackPan trackPan = h.trackPan;
        // Position tags let the shared listeners tell which row was clicked.
        trackPan.setTag(position);
        trackPan.recButton.setTag(position);
        trackPan.muteButton.setTag(position);
        trackPan.soloButton.setTag(position);

        if (selectedIndex == position) {
            trackPan.setBackgroundColor(control.panHighlightColor);
        } else {
            trackPan.setBackgroundColor(control.panBackgroundColor);
        }

    }
}
