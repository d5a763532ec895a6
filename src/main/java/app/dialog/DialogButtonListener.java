/*
 * Routes a RewardAdDialog button click to complete: which 0 (the cancel button) declines the ad,
 * and any other value asks for it to be shown.
 */
package app.dialog;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
  public final int which;
  public final RewardAdDialog dialog;

  public DialogButtonListener(RewardAdDialog dialog, int which) {
    this.which = which;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    switch (which) {
      case 0:
        dialog.complete(false);
        break;
      default:
        dialog.complete(true);
        break;
    }
  }
}
