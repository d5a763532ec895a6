/*
 * Callback for a filter unlock, with the same shape as ExportUnlockCallback but a separate type.
 */
package app.dialog;

public interface FilterUnlockCallback {
    void onUnlock();
}
