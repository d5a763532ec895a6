package listeners;

import com.midatia.core.RMFilter.RMReverbFilterInfo;

/**
 * Told the reverb settings chosen in a reverb panel; null turns reverb off.
 */
public interface ReverbListener {
    void onReverbChanged(RMReverbFilterInfo info);
}
