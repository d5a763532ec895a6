// Stand-in for a consent SDK internal loader provider (not served here): only the members the app calls.
package com.google.android.gms.internal.consent_sdk;

public interface g_2 {
    Object c();
}
