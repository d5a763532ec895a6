/*
 * Callback receiving one consent result object.
 */
package consent;

import com.google.android.gms.internal.consent_sdk.m_2;

public interface ConsentCallback {
    void onConsentResult(m_2 result);
}
