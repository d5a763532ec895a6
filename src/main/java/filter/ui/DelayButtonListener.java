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
    // 1 applies, 0 cancels, and any other action toggles enabled. The listener is optional in
    // every case.
    switch(this.action) {
      case 1: {
        RMDelayFilterInfo info = this.view.info;
        
        // The edited values are copied into info before the redraw, so the view and the listener
        // both see the applied values.
        info.copyValueFrom(this.view.verifyInfo);
        this.view.redoView();
        if(this.view.listener != null)
          this.view.listener.onApply(info);
      } return;
      
      case 0: {
        if(this.view.listener != null)
          this.view.listener.onCancel();
      } return;
      
      default: {
        // The listener gets the new state before the view refreshes.
        this.view.enabled = !this.view.enabled;
        if(this.view.listener != null)
          this.view.listener.onEnabledChanged(this.view.enabled);
        this.view.updateViewValue();
      } return;
    }
  }
}
