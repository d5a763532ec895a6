package stfilter;

import android.widget.CompoundButton;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;

/**
 * The single-track page 2 "auto tempo" check box: checked keeps the pitch natural while the speed
 * changes (RMVolPanInfo.setNaturePitch), which also locks the pitch slider. info may be null when
 * no project is open; then only the page's enabled state follows the box.
 */
public final class AutoTempoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final STFilterDialogPage2View page;
    public final RMVolPanInfo info;

    public AutoTempoCheckListener(STFilterDialogPage2View page, RMVolPanInfo info) {
        this.page = page;
        this.info = info;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (info != null) {
            info.setNaturePitch(isChecked);
        }
        page.updateEnabledState();
        if (info != null) {
            page.sendGlobalFxChangeBroadcast();
        }
    }
}
