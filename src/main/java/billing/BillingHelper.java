package billing;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import userinfo.SessionHelper;

/**
 * The application's purchase state: purchased only when one of the stored purchase flags
 * (isBuyAAA, isBuyBBB) restored into EZAudioCutMTAPP.userInfo is set.
 */
public class BillingHelper {

    public boolean isPurchased() {
        SessionHelper userInfo = EZAudioCutMTAPP.instance.userInfo;
        return userInfo != null && (userInfo.buyAAA || userInfo.buyBBB);
    }
}
