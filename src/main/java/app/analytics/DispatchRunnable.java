package app.analytics;

import android.view.View;

import app.listeners.AlertSheetController;
import base.ActionTaskHandle;
import results.ResultEvent;

/**
 * Runs one deferred step by kind: 10 sets a popup's content view (the popup's init task), 20
 * hands a connection result to an AlertSheetController on its manager's thread.
 */
public final class DispatchRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object value;

    public DispatchRunnable(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                ((ActionTaskHandle) owner).setContentView((View) value);
                break;
            default:
                ((AlertSheetController) owner).onStartEditClipOpenAd((ResultEvent) value);
                break;
        }
    }
}
