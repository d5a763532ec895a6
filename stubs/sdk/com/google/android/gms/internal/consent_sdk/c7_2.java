// Stand-in for a consent SDK internal provider type (not served here): only the members the app calls.
package com.google.android.gms.internal.consent_sdk;

public interface c7_2 extends e7_2 {
}
