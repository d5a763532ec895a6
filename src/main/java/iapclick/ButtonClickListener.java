package iapclick;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.iap.IAPActivity;

import billing.BillingHelper;

/**
 * Buttons of the purchase screen, told apart by index: 0 back (closes the screen), 1 privacy
 * and 2 terms of use (web pages), 3 one month, 4 one year and 5 forever (start buying that
 * product with the details BillingHelper cached; nothing happens while they are missing).
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final IAPActivity activity;
    public final int index;

    public ButtonClickListener(IAPActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                activity.finish();
                return;
            case 1:
                PublicWebViewActivity.launch(activity, "http://www.audiotool.example/privacy.html");
                return;
            case 2:
                PublicWebViewActivity.launch(activity, "http://www.audiotool.example/termofuse.html");
                return;
            default: {
                BillingHelper billing = EZAudioCutMTAPP.instance.billingHelper;
                if (billing == null) {
                    return;
                }
                if (index == 3) {
                    billing.launchPurchase(activity, billing.getOneMonthDetails());
                } else if (index == 4) {
                    billing.launchPurchase(activity, billing.getOneYearDetails());
                } else {
                    billing.launchPurchase(activity, billing.getForeverDetails());
                }
            }
        }
    }
}
