package actions;

import android.app.Activity;

/**
 * Kind 27: keeps the recorder's last reported state (auto-save running, not recording) for the editor screen that
 * created it on the first RecorderEventListener.onStateUpdate, and refreshes that screen's options menu when the state
 * changes.
 */
public final class ActionHandler {
    public final int kind;
    public final Activity activity;
    public volatile boolean saving;
    public volatile boolean idle = true;

    public ActionHandler(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void update(boolean saving, boolean idle) {
        if (this.saving == saving && this.idle == idle) {
            return;
        }
        this.saving = saving;
        this.idle = idle;
        activity.runOnUiThread(activity::invalidateOptionsMenu);
    }
}
