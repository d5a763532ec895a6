/*
 * One adapter object fills several callback roles, each casting the untyped target to the type
 * that role needs. postRun unlocks a shared session state and then runs a dialog task on the main
 * thread. accept sends a request payload to a bound service as a one-way binder call and completes
 * a task. onConfirmed forwards to a close listener. showAd shows a loaded interstitial only when
 * it is ready and not already showing.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import app.ads2.AdEventListener;
import app.ads2.AdLoadListener;
import app.ads2.AndroidCompat;

import adsdk.AdSdkConstants;

import app.ads3.InterstitialAd;

import app.audio.ui.AdSession;

import binders.ConnectionRequest;
import binders.ServiceBinder;

import ads.AdCallbackToken;

import com.google.android.gms.internal.ads.lh;

import app.dialog.ActivityDialogHolder;
import app.dialog.DeferredTask;
import app.dialog.SessionState;

import java.util.Date;

import remote.AdResultCallback;

import requests.AdRequestContext;
import requests.AdRequestPayload;

import tasks.ResultCompleter;

public final class AdDelegate implements AdLoadListener, AdResultCallback, AdEventListener {
    /**
     * Each callback casts this to its own type, so a wrong type fails with ClassCastException only
     * when that callback runs.
     */
    public Object target;

    public AdDelegate(Object t) {
        super();
        this.target = t;
    }

    @Override
    public void postRun() {
        AdSession session = (AdSession)this.target;
        SessionState state = (SessionState)session.owner;
        // The flag and the time are set together under the state's lock, so readers that sync on
        // it see both or neither.
        synchronized(state) {
            state.unlocked = true;
            state.unlockTime = new Date();
        }

        ActivityDialogHolder holder = (ActivityDialogHolder) session.state;
        AdCallbackToken token = new AdCallbackToken(27);
        DeferredTask task = new DeferredTask(holder, 0, token);
        // Runs inline when already on the main thread and posts to the main handler otherwise, so
        // the task always runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        ActivityDialogHolder.mainHandler.post(task);
    }


    @Override
    public void accept(Object request, Object completer) {
        try {
            AdRequestContext ctx = (ConnectionRequest) request;
            ResultCompleter resultCompleter = (ResultCompleter) completer;
            lh binder = (ServiceBinder) ctx.getService();
            AdRequestPayload payload = (AdRequestPayload)this.target;
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(binder.y);
            int parcelFlag = AdSdkConstants.parcelFlag;
            // A 0 or 1 marker goes before the payload so the receiver can tell a null payload from
            // a written one.
            if (payload == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                payload.writeToParcel(data, 0);
            }

            try {
                // Code 1 with flag 1 (IBinder.FLAG_ONEWAY) and no reply parcel means the call does
                // not wait for the service. The finally block recycles the parcel even if transact
                // throws.
                binder.x.transact(1, data, null, 1);
            } finally {
                data.recycle();
            }
            // Reached only after the transaction is sent; any failure skips completion and
            // propagates.
            resultCompleter.task.setResult(null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onConfirmed() {
        AdCloseListener listener = (AdCloseListener)this.target;
        listener.onDismissed();
    }

    public AdDelegate() {
    }
    /**
     * Returns false without showing when nothing is loaded, an ad is already showing (its dismiss
     * listener is still set) or the wait after the last show (retryPending) has not passed.
     */
    public boolean showAd(Activity activity, AdLoadListener onDismiss) {
        InterstitialAd ad = (InterstitialAd)this.target;
        if(ad.loadedAd == null) {
            return false;
        } else if (ad.dismissCallback != null || (ad.retryPending ^ true)) {
            return false;
        } else {
            ad.dismissCallback = onDismiss;
            synchronized(AndroidCompat.class) {
                // Both timer fields are written under the AndroidCompat class lock.
                // elapsedRealtime keeps counting through deep sleep.
                AndroidCompat.isTimerRunning = true;
                AndroidCompat.startTime = SystemClock.elapsedRealtime();
            }

            ad.loadedAd.show(activity);
            // Cleared after showing; the retry task sets it again 60 s after dismissal.
            ad.retryPending = false;
            return true;
        }
    }

    // Rethrows checked exceptions such as RemoteException unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
