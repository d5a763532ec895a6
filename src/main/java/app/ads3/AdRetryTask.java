/*
 * Runnable posted on an InterstitialAd's handler: kind 0 only sets retryPending, and any other
 * kind calls loadAd when no ad is held.
 */
package app.ads3;

public final class AdRetryTask implements Runnable {
    public final int kind;
    public final InterstitialAd owner;

	public AdRetryTask(InterstitialAd owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			owner.retryPending = true;
			return;
		default:
			if (owner.loadedAd == null) {
				owner.loadAd();
			}
			return;
		}
	}
}
