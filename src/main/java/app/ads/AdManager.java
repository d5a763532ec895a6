/*
 * Owns the app's ad state: a session state, an ad configuration, a main-thread handler and the ad
 * unit fields. It publishes itself through a static weak reference that the static getters read.
 * Construction also registers a receiver for the AD_REMOVE_NOTICE action and starts SDK
 * initialization. Initialization runs on a new thread and only when not already started and not
 * destroyed, checked under this object's lock; AdInitTask clears initStarted again if
 * initialization throws.
 */
package app.ads;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.ads2.AppOpenAdManager;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import app.dialog.AdConfig;
import app.dialog.SessionState;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;

import app.recordui.ActivityHelper;
import recovery.ScreenReceiver;

public final class AdManager {
    public static boolean sdkInitialized = false;
    public final EZAudioCutMTAPP app;
    public final Date startTime = new Date();
    public final AdConfig adConfig;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final SessionState sessionState;
    public boolean initStarted;
    public volatile boolean destroyed;
    public volatile boolean paused;
    /**
     * Weak, so the static accessors do not keep the manager alive; they return null once it has
     * been collected or before any manager is built.
     */
    public static WeakReference instanceRef;
    public AppOpenAdManager consent;
    public ActivityHelper appOpen;
    public AdDelegate interstitial;
    public ActivityHelper rewarded;

    public AdManager(EZAudioCutMTAPP app) {
        super();
        this.app = app;
        // Published before the rest of the constructor runs, so another thread calling getInstance
        // can see a manager whose fields are not yet set.
        instanceRef = new WeakReference<>(this);

        SessionState s = new SessionState();
        s.unlockTime = new Date();
        s.unlocked = false;
        s.requestCount = 0L;
        this.sessionState = s;
        AdConfig cfg = new AdConfig();
        // The export duration limit (minutes) is stored as text, here "10".
        cfg.durationLabel = String.format("%d", 10L);
        cfg.unlockedForSession = false;
        cfg.bonusExportGranted = false;
        this.adConfig = cfg;


        IntentFilter filter = new IntentFilter();
        filter.addAction("AD_REMOVE_NOTICE");
        ScreenReceiver receiver = new ScreenReceiver(18, this);
        // RECEIVER_NOT_EXPORTED means the receiver gets no broadcasts from other apps.
        ContextCompat.registerReceiver(app, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        this.startInitialization();


    }



    public static AdConfig getAdConfig() {
        AdManager instance = getInstance();
        if (instance != null) {
            return instance.adConfig;
        }
        return null;
    }

    public static ActivityHelper getAppOpen() {
        AdManager instance = getInstance();
        if (instance != null) {
            return instance.appOpen;
        }
        return null;
    }

    public static AdManager getInstance() {
        Reference ref = instanceRef;
        if (ref != null) {
            return (AdManager)ref.get();
        }
        return null;
    }

    public final void startInitialization() {
        synchronized(this) {
            // Returns before setting initStarted, so a later call can still start initialization
            // once the app is enabled.
            if (!EZAudioCutMTAPP.instance.enabled) {
                return;
            }

            if (this.initStarted || this.destroyed) {
                return;
            }

            this.initStarted = true;
            Thread t = new Thread(new AdInitTask(this, 0), "admob-init");
            t.start();
        }
    }
}
