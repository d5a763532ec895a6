package trackviews;

import android.widget.AbsListView;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;

/**
 * Scroll-state listener of the pan list (kind 0: MTTrackPanControl): when a scroll comes to
 * rest, the waveform view is brought to the list's final offset.
 */
public final class PanScrollListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final MTTrackPanControl panControl;

    public PanScrollListener(int kind, MTTrackPanControl panControl) {
        this.kind = kind;
        this.panControl = panControl;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            PanScrollChangeListener.syncWaveView(panControl);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
