/*
 * Performs one ExportDialog action per click, chosen by action: 0 flips highQuality, 1 shows the
 * second page, 2 returns to the first page, and any other value dismisses the dialog.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    // Selects which dialog action a click performs.
    public final int action;
    public final ExportDialog dialog;

    public ClickListener(ExportDialog exportDialog, int i) {
        this.action = i;
        this.dialog = exportDialog;
    }

    @Override
    public void onClick(View view) {
        int i = this.action;
        ExportDialog exportDialog = this.dialog;
        switch (i) {
            case 0:
                exportDialog.highQuality = !exportDialog.highQuality;
                exportDialog.updateViews();
                exportDialog.updateDetailText();
                return;
            case 1:
                exportDialog.showPage2 = Boolean.TRUE;
                exportDialog.togglePages();
                return;
            case 2:
                exportDialog.showPage2 = Boolean.FALSE;
                exportDialog.togglePages();
                // Returning to the first page also refreshes views and detail text, which showing
                // page 2 does not.
                exportDialog.updateViews();
                exportDialog.updateDetailText();
                return;
            default:
                exportDialog.dismiss();
                return;
        }
    }
}
