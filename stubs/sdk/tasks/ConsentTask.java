// Stand-in for the consent SDK's consent-info update task (not served here): it answers "not required" and
// delivers the success callback on the main thread, as the SDK does.
package tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.consent_sdk.P_2;
import com.google.android.gms.internal.consent_sdk.b_2;
import com.google.android.ump.ConsentInformation;

public final class ConsentTask implements Runnable {
    private final b_2 client;
    private final ConsentInformation.OnConsentInfoUpdateSuccessListener onSuccess;

    public ConsentTask(b_2 client, Activity activity, Object params,
                       ConsentInformation.OnConsentInfoUpdateSuccessListener onSuccess,
                       ConsentInformation.OnConsentInfoUpdateFailureListener onFailure, int kind) {
        this.client = client;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> {
            P_2 info = (P_2) client.J.b_3();
            synchronized (info.c) {
                info.status = P_2.NOT_REQUIRED;
                info.d = false;
            }
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }
}
