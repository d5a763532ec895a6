/*
 * Turns off all-caps on the negative and positive buttons of an AlertDialog once it is shown. The
 * mode selects a switch branch, but both branches do the same work, so mode 0 and any other value
 * behave alike.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public final class NoAllCapsOnShowListener implements DialogInterface.OnShowListener {
  /**
   * Branch selector; AdConfig passes 0 for the duration notice and 1 for the daily-limit dialog.
   */
  public final int mode;

  public NoAllCapsOnShowListener(int mode) {
    this.mode = mode;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface) {
    switch (mode) {
      case 0:
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button buttonItem1 = (dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonItem1.setAllCaps(false);
        Button buttonItem2 = (dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        buttonItem2.setAllCaps(false);
        break;
      default:
        AlertDialog defaultDialog = (AlertDialog) dialogInterface;
        Button buttonItem1b = (defaultDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonItem1b.setAllCaps(false);
        Button buttonItem2b = (defaultDialog).getButton(AlertDialog.BUTTON_POSITIVE);
        buttonItem2b.setAllCaps(false);
        break;
    }
  }
}
