/*
 * Forwards a cancel of the export reward prompt, such as a back press, to its
 * ActivityDialogHolder's dismiss.
 */
package app.dialog;

import android.content.DialogInterface;

public final class SessionCancelListener implements DialogInterface.OnCancelListener {
  public final ActivityDialogHolder holder;

  public SessionCancelListener(ActivityDialogHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    holder.dismiss();
  }
}
