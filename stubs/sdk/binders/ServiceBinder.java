// Stand-in for a Google Mobile Ads SDK service proxy (not served here).
package binders;

import com.google.android.gms.internal.ads.lh;

public abstract class ServiceBinder extends lh {
}
