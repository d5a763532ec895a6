package app.ads2;

/**
 * Told when the user has earned an ad's reward.
 */
public interface AdEventListener {
    void postRun();
}
