package app.clip;

import android.content.DialogInterface;

/**
 * Cancel button of a ClipProcessDelegate progress dialog: the dialog is already closing, so the
 * delegate forgets it (a separation's delegate is cancelled, as when its screen closes); then the
 * delegate's pending cancel action (installed with the run) stops the work. kind tells the runs
 * apart (1: vocal separation, 2: profile noise reduction).
 */
public final class ProgressCancelListener implements DialogInterface.OnClickListener {
    public final ClipProcessDelegate delegate;
    public final int kind;

    public ProgressCancelListener(ClipProcessDelegate delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.progressDialog = null;
        // a separation's stems may be done already: the delegate's flag keeps them from the result screen
        if (kind == 1) {
            delegate.cancelled = true;
        }
        Runnable cancel = delegate.cancelAction;
        // Cleared before it runs, so a later cancelForActivity does not run it a second time.
        delegate.cancelAction = null;
        if (cancel != null) {
            cancel.run();
        }
    }
}
