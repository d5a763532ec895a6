/*
 * When run, builds and shows an alert dialog for the stored message. The title is "Error" or
 * "Info" according to isError. The buttons are either one neutral "Dismiss" or a "Learn More"
 * positive button with a "Dismiss" negative one, according to dismissOnly.
 */
package recovery;

import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.ads.internal.l_2;

import app.common.DialogConfirmListener;

public final class AlertDialogRunnable implements Runnable {
    public final Context context;
    public final String message;
    public final boolean isError;
    public final boolean dismissOnly;

    public AlertDialogRunnable(MessagePresenter host, Context context, String message, boolean isError, boolean dismissOnly) {
        this.context = context;
        this.message = message;
        this.isError = isError;
        this.dismissOnly = dismissOnly;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AdsUtil adsUtil = l_2.C.c;
        Context context = this.context;
        AlertDialog.Builder builder = AdsUtil.createBuilder(context);
        builder.setMessage(this.message);
        if (this.isError) {
            builder.setTitle("Error");
        } else {
            builder.setTitle("Info");
        }
        if (this.dismissOnly) {
            builder.setNeutralButton("Dismiss", null);
        } else {
            // DialogConfirmListener receives this runnable and the context. Passing null for a
            // Dismiss button makes that button simply close the dialog.
            builder.setPositiveButton("Learn More", new DialogConfirmListener(this, context));
            builder.setNegativeButton("Dismiss", null);
        }
        builder.create().show();
    }
}
