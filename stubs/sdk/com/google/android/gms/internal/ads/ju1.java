// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;

public final class ju1 {
    public static Object a(Context context, Intent intent, a50 attributes, AudioDeviceInfo device, Object capabilities) {
        return null;
    }
}
