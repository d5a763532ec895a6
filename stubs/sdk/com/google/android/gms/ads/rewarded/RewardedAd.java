// Stand-in for the Google Mobile Ads SDK's RewardedAd (not served here): only the type the app
// names.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
