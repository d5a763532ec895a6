package app.ads3;

import android.os.RemoteException;
import android.util.Log;

import c6.l_2;

import com.google.android.gms.internal.ads.xq;

import java.util.Date;

import q5.i;

import x5.l0_2;
import x5.t_2;

public final class InterstitialLoadCallback extends d6.b_2 {
    public final InterstitialAd owner;

    public InterstitialLoadCallback(InterstitialAd owner) {
        this.owner = owner;
    }
    
	@Override
    public final void d(Object loaded) {
		xq ad = (xq) (d6.a_2) loaded;
		
		 // The loading flag is cleared first so that a later loadAd call is not blocked by it.
		 owner.isLoading = false;
         owner.loadedAd = ad;
         owner.loadedTime = new Date();
         // Kind 0 sends the show and dismiss events back to this InterstitialAd owner.
         InterstitialDismissCallback callback = new InterstitialDismissCallback(owner, 0);
         try {
             l0_2 client = owner.loadedAd.c;
             if (client != null) {
                 client.l1(new t_2(callback));
             }
         } catch (RemoteException e) {
             l_2.i("#007 Could not call remote method.", e);
         }
         Log.i("ADMob_Interstitial", "onAdLoaded");
	}
    
    @Override
    public final void b(i error) {
    	owner.isLoading = false;
        Log.i("ADMob_Interstitial", (String) error.c);
        owner.loadedAd = null;
        // A failed load is retried after twenty seconds, and only while auto reload is on.
        if (InterstitialAd.autoReloadEnabled) {
           owner.handler.postDelayed(owner.shortRetryTask, 20000L);
        }
    }
}
