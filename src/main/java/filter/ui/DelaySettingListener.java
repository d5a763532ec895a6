/*
 * Callbacks for cancelling, applying delay settings, or switching the delay on or off.
 */
package filter.ui;

import com.midatia.core.RMFilter.RMDelayFilterInfo;

public interface DelaySettingListener {

  public void onCancel();

  public void onApply(RMDelayFilterInfo info);

  public void onEnabledChanged(boolean enabled);
};
