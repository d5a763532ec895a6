package stfilter;

import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;

/**
 * Host of the single-track page 2: asked to detect the clip's source tempo when the BPM button is
 * tapped; it reports the result back with page.setSrcBPM(bpm).
 */
public interface FilterPage2Delegate {
    void onDetectBPM(STFilterDialogPage2View page);
}
