/*
 * Callback that receives the equalizer settings after they change.
 */
package filter.ui;

import com.midatia.core.RMFilter.RMEQFilterInfo;

public interface FilterSettingsListener {

  public void onEqualizerChanged(RMEQFilterInfo info);
};
