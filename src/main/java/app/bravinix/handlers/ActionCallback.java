/*
 * Passes an unlock event on to one of several screens. The kind chosen at construction decides
 * which class the stored target is cast to, and which dialog or action receives the stored
 * argument.
 */
package app.bravinix.handlers;

import com.google.android.gms.internal.ads.r2;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

import app.clip.ClipProcessDelegate;
import app.dialog.ExportUnlockCallback;

public final class ActionCallback implements ExportUnlockCallback {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Target and argument must have the types the kind casts them to, or onUnlock throws
     * ClassCastException.
     */
    public ActionCallback(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.argument = arg;
    }

    @Override
    public final void onUnlock() {
        switch (this.kind) {
            case 0:
                ((BraviNixActivity) this.target).showExportDialog((r2) this.argument);
                return;
            case 1:
                ((ClipSingleEditActivity) this.target).showExportDialog((r2) this.argument);
                return;
            case 2:
                ((ClipProcessDelegate) this.target).showCenterCutDialog((r2) this.argument);
                return;
            case 3:
                ((ClipProcessDelegate) this.target).showLeftRightSeparateDialog((r2) this.argument);
                return;
            // Every kind other than 0 to 3, negative values included, ends here and starts noise
            // profiling on a ClipProcessDelegate target.
            default:
                ((ClipProcessDelegate) this.target).startNoiseProfile((r2) this.argument);
                return;
        }
    }
}
