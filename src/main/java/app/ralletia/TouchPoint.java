/*
 * Filter-unlock callback that hides the lock icon, lock label and unlock button of the owner's
 * ReportDialog once unlocking succeeds, then calls RMRuomu.FxS().
 */
package app.ralletia;

import android.view.View;

import app.bravinix.handlers.ChoiceClickListener;
import app.dialog.FilterUnlockCallback;
import com.midatia.core.RMRuomu.RMRuomu;
import reports.ReportDialog;

public final class TouchPoint implements FilterUnlockCallback {
    public final ChoiceClickListener owner;

    public TouchPoint(final ChoiceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onUnlock() {
        // owner.dialog is cast to ReportDialog, so the owner must hold one.
        ReportDialog dialog = (ReportDialog) owner.dialog;
        dialog.lockIcon.setVisibility(View.GONE);
        dialog.lockLabel.setVisibility(View.GONE);
        dialog.unlockButton.setVisibility(View.GONE);
        RMRuomu.FxS();
    }
}
