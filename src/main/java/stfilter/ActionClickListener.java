package stfilter;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;

/**
 * Clicks on the single-track page 2. Action 0, the BPM button: the page's delegate detects the
 * source tempo (nothing happens without a delegate). Any other action, the tempo editor's cover:
 * the tap is taken by the cover so it does not reach the controls under it.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final STFilterDialogPage2View page;
    public final int action;

    public ActionClickListener(STFilterDialogPage2View page, int action) {
        this.page = page;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                if (page.delegate != null) {
                    page.delegate.onDetectBPM(page);
                }
                return;
            default:
                // Setting a click listener makes the cover clickable, which is all it needs.
                return;
        }
    }
}
