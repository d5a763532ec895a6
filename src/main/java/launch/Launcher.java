package launch;

/**
 * Marks a helper that starts activities for its host (see ActivityHelper.startActivityWithAd).
 */
public interface Launcher {
}
