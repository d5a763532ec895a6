/*
 * Callback that receives the reverb settings after they change.
 */
package filter.ui;

import com.midatia.core.RMFilter.RMReverbFilterInfo;

public interface ReverbFilterListener {

  public void onReverbChanged(RMReverbFilterInfo info);
};
