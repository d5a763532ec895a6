package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import internal.tasks.ActionRunnable;

/**
 * Holds the init task that started MobileAds initialization; when it completes, ads are muted and
 * the ad units are set up (ActionRunnable kind 11).
 */
public final class InitCallback implements OnInitializationCompleteListener {
    public final AdInitTask task;

    public InitCallback(AdInitTask task) {
        this.task = task;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        new ActionRunnable(11, this).run();
    }
}
