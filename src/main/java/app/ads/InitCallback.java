package app.ads;

/**
 * Holds the init task that started MobileAds initialization.
 */
public final class InitCallback {
    public final AdInitTask task;

    public InitCallback(AdInitTask task) {
        this.task = task;
    }
}
