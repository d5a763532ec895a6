package app.analytics;

import app.listeners.AlertSheetController;

/**
 * Connection callbacks of an AlertSheetController built with a context, helper and handler:
 * one for connection success (success true) and one for failures.
 */
public final class ConnectionCallback {
    public final AlertSheetController owner;
    public final boolean success;

    public ConnectionCallback(AlertSheetController owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }
}
