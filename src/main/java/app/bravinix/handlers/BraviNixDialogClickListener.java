package app.bravinix.handlers;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

/**
 * Dialog button listener that deletes the track at {@code index} from the
 * current project and refreshes the {@link BraviNixActivity}.
 */
public final class BraviNixDialogClickListener implements DialogInterface.OnClickListener {

  public final BraviNixActivity activity;
  public final int index;

  public BraviNixDialogClickListener(BraviNixActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // getPrj() is not checked, so this must run only while a project is open.
    dialog.dismiss();
    BraviNixActivity.getPrj().deleteTrack(index);
    activity.refreshViews();
  }
}
