/*
 * Maps a speed button's action code to a fixed playback speed and passes it to the slider view.
 */
package filter.ui;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSpeedSliderView;

public final class SpeedButtonListener implements View.OnClickListener {
  public final RMSpeedSliderView view;
  public final int action;

  public SpeedButtonListener(RMSpeedSliderView view, int action) {
    this.action = action;
    this.view = view;
  }

  @Override
  public final void onClick(View view) {
    switch(this.action) {
      // Codes 0 to 4 give 0.25, 0.5, 1, 1.5 and 2. Any other code, such as 5 or -1, falls to the
      // default of 3.
      case 0:
        this.view.updateSpeed(0.25f,true);
      return;

      case 1:
        this.view.updateSpeed(0.5f,true);
      return;

      case 2:
        this.view.updateSpeed(1f,true);
      return;

      case 3:
        this.view.updateSpeed(1.5f,true);
      return;

      case 4:
        this.view.updateSpeed(2f,true);
      return;

      default:
        this.view.updateSpeed(3f,true);
      return;
    }
  }
}
