/*
 * Handles ClipInfoDialog's buttons, keyed by the index assigned in addContentView. Code 0 only
 * dismisses. Codes 1, 2, 3 and every other value dismiss and then pass 0, 1, 2 or 3 to the
 * dialog's callback.onDialogAction, skipping that call when callback is null.
 */
package app.audio.clip;

import android.view.View;

import app.actions.ActionHandler;

public final class DialogButtonListener implements View.OnClickListener {

    public final int action;
    public final ClipInfoDialog dialog;

    public DialogButtonListener(ClipInfoDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                dialog.dismiss();
                break;
            case 1:{
                ClipInfoDialog dialog=this.dialog;
                dialog.dismiss();
                // The dialog is closed before the action runs, and a null callback makes the
                // button a plain close.
                ActionHandler callback = dialog.callback;
                if(callback!=null)
                	callback.onDialogAction(0);
                break;
            }
            case 2:{
                ClipInfoDialog dialog=this.dialog;
                dialog.dismiss();
                ActionHandler callback = dialog.callback;
                if(callback!=null)
                	callback.onDialogAction(1);
                break;
            }
            case 3:{
                ClipInfoDialog dialog=this.dialog;
                dialog.dismiss();
                ActionHandler callback = dialog.callback;
                if(callback!=null)
                	callback.onDialogAction(2);
                break;
            }
            default:{
                ClipInfoDialog dialog=this.dialog;
                dialog.dismiss();
                ActionHandler callback = dialog.callback;
                if(callback!=null)
                	callback.onDialogAction(3);
                break;
            }
        }
    }

}
