package filter.ui;

import android.view.View;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;

public final class DelayButtonListener implements View.OnClickListener {
  public final RMDelaySettingView view;
  public final int action;

  public DelayButtonListener(RMDelaySettingView view, int action) {
    this.action = action;
    this.view = view;
  }

  @Override
  public final void onClick(View view) {
    // 1 resets to the defaults and applies them, 0 cancels, and any other action toggles enabled. The listener is optional in
    // every case.
    switch(this.action) {
      case 1: {
        RMDelayFilterInfo info = this.view.currentInfo;
        
        // The default values are copied into info before the redraw, so the view and the listener
        // both see the applied values.
        info.copyValueFrom(this.view.defaultInfo);
        this.view.refreshSliders();
        if(this.view.delegate != null)
          this.view.delegate.onApply(info);
      } return;
      
      case 0: {
        if(this.view.delegate != null)
          this.view.delegate.onCancel();
      } return;
      
      default: {
        // The listener gets the new state before the view refreshes.
        this.view.delayEnabled = !this.view.delayEnabled;
        if(this.view.delegate != null)
          this.view.delegate.onEnabledChanged(this.view.delayEnabled);
        this.view.refreshPowerState();
      } return;
    }
  }
}
