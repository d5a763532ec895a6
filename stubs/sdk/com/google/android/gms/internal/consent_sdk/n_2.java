// Stand-in for a Google consent SDK internal component holder (not served here): only the fields
// the app reads. Consent is never required here, so nothing fills them.
package com.google.android.gms.internal.consent_sdk;

public final class n_2 {
    public Object w;
    public Object x;
    public Object y;
    public Object z;
    public Object A;
    public Object B;
    public Object C;
}
