package X4;

import com.midatia.core.RMFilter.RMEQFilterInfo;

/**
 * Told the EQ settings chosen in an EQ panel; null turns EQ off.
 */
public interface EQListener {
    void onEQResult(RMEQFilterInfo eq);
}
