// Stand-in for the consent SDK's consent-information object as its provider builds it (not served
// here; the app code names it under this ads package): only the members the app calls.
package com.google.android.gms.internal.ads;

import android.app.Application;
import android.os.Handler;

import com.google.android.gms.internal.consent_sdk.f0_2;
import com.google.android.gms.internal.consent_sdk.h_2;
import com.google.android.gms.internal.consent_sdk.m_2;
import com.google.android.gms.internal.consent_sdk.s0_2;
import com.google.android.gms.internal.consent_sdk.u_2;

public final class g00 {
    public g00(Application application, u_2 info, Handler handler, f0_2 executor, s0_2 storage, Object loader, m_2 manager, h_2 form) {
    }
}
