// Stand-in for the Play Billing library's proxy activity (not served here): only the members the app uses.
// The billing stand-in never starts it, as a purchase never completes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
    /** Receives the result of the external-offer flow. */
    public ResultReceiver C;
}
