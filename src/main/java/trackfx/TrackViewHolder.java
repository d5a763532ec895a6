package trackfx;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFxCell;

/** One track's cell in the track filter panel (MultiSourceAdapter kind 4). */
public final class TrackViewHolder extends RecyclerView.ViewHolder {
    public MTTrackFxCell cell;

    public TrackViewHolder(View itemView) {
        super(itemView);
    }
}
