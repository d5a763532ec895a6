package filterdelegate;

import android.app.Activity;

/**
 * Delegate of a filter settings panel; kind picks the owner. Kind 24: the multi-track editor's
 * track filter panel (control is the MTTrackControl, activity its host screen).
 */
public final class HeaderClickListener {
    public final Object control;
    public final Activity activity;
    public final int kind;
    public final boolean flag;

    public HeaderClickListener(Object control, Activity activity, int kind, boolean flag) {
        this.control = control;
        this.activity = activity;
        this.kind = kind;
        this.flag = flag;
    }
}
