package trackviews;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;

/**
 * Keeps the track waveform view's vertical offset in step with the pan list: when the list
 * scrolls, the waveform view is scrolled to the same height (tagged PROGRAMMATIC).
 */
public final class PanScrollChangeListener implements View.OnScrollChangeListener {
    public final MTTrackPanControl panControl;

    public PanScrollChangeListener(MTTrackPanControl panControl) {
        this.panControl = panControl;
    }

    /** Scrolls the waveform view to the pan list's current offset when they differ by a pixel or more. */
    public static void syncWaveView(MTTrackPanControl panControl) {
        if (panControl.trackControl == null) return;
        MTTrackControl control = (MTTrackControl) panControl.trackControl.target;
        if (control.trackWavView == null) return;
        float density = panControl.getResources().getDisplayMetrics().density;
        double yDip = panControl.getScrollYY() / density;
        double current = control.trackWavView.getContentOffsetYDip();
        if (Math.abs(current - yDip) * density >= 1.0) {
            control.trackWavView.scrollToDip(control.trackWavView.getContentOffsetXDip(), yDip, ScrollSource.PROGRAMMATIC);
            control.trackWavView.invalidate();
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        syncWaveView(panControl);
    }
}
