// Role of ChoiceClickListener that nothing in the app uses (no listener is built with kind 2) and whose
// helpers are not in the tree (app.panel.ClipInsertCallbackHandler, app.ralletia.UnlockResultCallback,
// ClipInsertHelper.insertClip); kept out of the build (README).
// Moved: case 2 of onClick (single-track editor: insert a clip behind the free-version unlock), unchanged,
// with the import lines only it used. A plain holder of the moved lines: not compiled.
package app.bravinix.handlers;

import android.app.Activity;

import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

import app.ads.AdManager;
import app.dialog.AdButtonName;
import app.helper.ClipInsertHelper;
import app.panel.ClipInsertCallbackHandler;
import app.ralletia.UnlockResultCallback;

final class ChoiceClickListenerLeftOut {
    public final int clickKind;
    public final Object owner;
    public final Object argument1;
    public final Object argument2;

    public final void onClick(android.view.View view) {
        switch (this.clickKind) {
            case 2: {
                ClipInsertCallbackHandler handler = (ClipInsertCallbackHandler) this.argument2;
                ClipSingleEditActivity activity = (ClipSingleEditActivity) this.owner;
                AdManager adController = AdManager.getInstance();
                AdButtonName adStatus = adController != null ? adController.adButton : null;
                int status = adStatus.requestUnlock((Activity) this.argument1, new UnlockResultCallback(this));
                // Status -1 inserts the clip, 1 hides the lock controls, and 2 does both. Any
                // other status changes nothing.
                if (status == -1) {
                    ClipInsertHelper.insertClip(activity);
                } else if (status == 1) {
                    // 8 is View.GONE, so the lock controls also stop taking layout space.
                    handler.lockIcon.setVisibility(8);
                    handler.lockText.setVisibility(8);
                    handler.lockButton.setVisibility(8);
                    RMRuomu.FxS();
                } else if (status == 2) {
                    ClipInsertHelper.insertClip(activity);
                    handler.lockIcon.setVisibility(8);
                    handler.lockText.setVisibility(8);
                    handler.lockButton.setVisibility(8);
                    RMRuomu.FxS();
                }
                return;
            }
        }
    }
}
