package app.clip;

import android.content.DialogInterface;

/** Click listener for the delegate's dialogs. */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /** Selects what a click does. */
    public final int action;
    /** Owning delegate. */
    public final ClipProcessDelegate owner;

    /** Creates a new dialog listener. */
    public DialogClickListener(ClipProcessDelegate delegateParam, int actionParam) {
        action = actionParam;
        owner = delegateParam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Action 0 starts vocal separation; every other value cancels the current operation.
        switch (action) {
            case 0:
                // Dismiss the dialog and start voice separation.
                dialog.dismiss();
                owner.startVocalSeparation();
                break;
            default:
                // Cancel the running operation, if any.
                ProcessingState dialogState = owner.dialogRef.get();
                if (dialogState != null) {
                    dialogState.cancel();
                }
        }
    }
}
