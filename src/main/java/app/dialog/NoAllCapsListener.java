/*
 * Once an AlertDialog is shown, turns off all-caps on its negative and positive buttons so their
 * labels keep their own case.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public final class NoAllCapsListener implements DialogInterface.OnShowListener {
  @Override
  public final void onShow(DialogInterface dialogInterface) {
    AlertDialog dialog = (AlertDialog) dialogInterface;
    Button buttonItem1 = (dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
    buttonItem1.setAllCaps(false);
    Button buttonItem2 = (dialog).getButton(AlertDialog.BUTTON_POSITIVE);
    buttonItem2.setAllCaps(false);
  }
}
