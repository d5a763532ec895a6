package listeners;

import android.content.DialogInterface;

import app.dialog.ActivityDialogHolder;

/**
 * Button listener of the export reward prompt; kind 3 is its close button, which releases the
 * prompt's pending holder the same way cancelling the prompt does.
 */
public final class ExportCancelListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ExportCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ((ActivityDialogHolder) target).dismiss();
    }
}
