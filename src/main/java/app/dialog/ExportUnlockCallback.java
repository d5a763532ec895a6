/*
 * Callback for an export unlock; its single method takes no arguments.
 */
package app.dialog;

public interface ExportUnlockCallback {
    void onUnlock();
}
