// Stand-in for a consent SDK internal component (not served here): the app only passes it on.
package com.google.android.gms.internal.consent_sdk;

public final class u_2 {
}
