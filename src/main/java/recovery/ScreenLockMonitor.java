package recovery;

/**
 * Keeps whether the device is unlocked; ScreenReceiver kind 1 sets it on USER_PRESENT and clears
 * it on SCREEN_OFF.
 */
public final class ScreenLockMonitor {
    public boolean isUnlocked;
}
