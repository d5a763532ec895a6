/*
 * Runs one of three click actions, fixed by a mode chosen at construction. The IAPActivity
 * constructor always picks mode 2, which asks the application's PurchaseVerifier to verify
 * purchases. Modes 0 and 1 return at once, and any other mode matches no case and does nothing.
 */
package app.ui.clicks;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.iap.IAPActivity;

import app.project.PurchaseVerifier;

public final class IapClickListener implements View.OnClickListener {
    public final int mode;

    /**
     * The activity argument is not stored; it only selects mode 2.
     */
    public IapClickListener(IAPActivity activity) {
        this.mode = 2;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                skipClickFirst(view);
                return;
            }
            case 1: {
                skipClickSecond(view);
                return;
            }
            case 2: {
                skipClickThird(view);
                return;
            }
        }
    }

    private void skipClickFirst(View view) {
        return;
    }

    private void skipClickSecond(View view) {
        return;
    }

    private void skipClickThird(View view) {
        // The verifier comes from the application singleton and may be null, in which case the
        // click is ignored.
        PurchaseVerifier verifier = EZAudioCutMTAPP.instance.purchaseVerifier;
        if (verifier != null) {
            verifier.verifyPurchases();
        }
    }

    public IapClickListener(int mode) {
        this.mode = mode;
    }
}
