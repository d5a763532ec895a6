package filter.ui;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.TempoBPMSettingView;

public final class TempoButtonListener implements View.OnClickListener {
  public final TempoBPMSettingView view;
  public final int action;

  public TempoButtonListener(TempoBPMSettingView view, int action) {
    this.action = action;
    this.view = view;
  }

  @Override
  public final void onClick(View view) {
    // Action 0 lowers the BPM by one and any other action raises it.
    switch(this.action) {
      case 0: {
        this.view.setBPM(this.view.bpm-1);

        // bpm is read again after setBPM, so listeners get the value the view now holds.
        this.view.applyBpm(this.view.bpm);
      } return;

      default: {
        this.view.setBPM(this.view.bpm+1);

        this.view.applyBpm(this.view.bpm);
      } return;
    }
  }
}
