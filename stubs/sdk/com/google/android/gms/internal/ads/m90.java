// Stand-in for a Google Mobile Ads SDK internal listener (not served here): only the constructor
// the app calls. No ad is ever shown, so it never hears of a reward.
package com.google.android.gms.internal.ads;

public final class m90 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public m90(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    /**
     * Kind 3 (first a ReviewPrompt, second its activity): the end of an in-app review prompt that
     * showed no review; nothing follows it here.
     */
    public void m() {
    }
}
