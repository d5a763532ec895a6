package userinfo;

import android.content.SharedPreferences;

import java.util.Date;

/**
 * Purchase flags and check dates restored by EZAudioCutMTAPP.onCreate from the localUserInfo
 * preferences, which it also keeps.
 */
public class SessionHelper {
    public SharedPreferences prefs;
    public Date subscriptionCheckDate;
    public Date inAppCheckDate;
    public boolean buyAAA;
    public boolean buyBBB;

    /** Exports a free user may make per 24 hours without watching an ad. */
    public static final int FREE_EXPORTS_PER_DAY = 1;

    /**
     * Whether today's free exports are not used up yet. The day runs 24 hours from
     * lastAudioProcessMarkDate; once it has passed (or was never set) the mark moves to now and
     * audioProcessNoSeeADCount starts again at 0.
     */
    public boolean hasFreeQuota() {
        long now = new Date().getTime();
        long mark = prefs.getLong("lastAudioProcessMarkDate", 1627747200000L);
        if (mark == 1627747200000L || now >= mark + 24L * 3600L * 1000L) {
            prefs.edit()
                    .putLong("lastAudioProcessMarkDate", now)
                    .putInt("audioProcessNoSeeADCount", 0)
                    .apply();
            return true;
        }
        return prefs.getInt("audioProcessNoSeeADCount", 0) < FREE_EXPORTS_PER_DAY;
    }
}
