/*
 * Dialog click listener whose behaviour is fixed by the action code given at construction. Codes 0
 * and 4 leave the dialog alone. Every other code, including any value above 12 or below 0,
 * dismisses it.
 */
package recovery;

import android.content.DialogInterface;

public final class ButtonListener implements DialogInterface.OnClickListener {
    /**
     * Shared instance with code 0, so its onClick never touches the dialog.
     */
    public static final ButtonListener NO_OP = new ButtonListener(0);

    public final int action;

    public ButtonListener(int action) {
        this.action = action;
    }

    private final void doNothing(DialogInterface dialog, int which) {
    }

    private final void ignoreClick(DialogInterface dialog, int which) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;
            // Code 5 dismisses and then falls into the code 4 break. It therefore behaves like the
            // other dismissing codes, not like code 4.
            case 5:
                dialog.dismiss();
                // falls through
            case 4:
                break;
            case 6:
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            case 8:
                dialog.dismiss();
                break;
            case 9:
                dialog.dismiss();
                break;
            case 10:
                dialog.dismiss();
                break;
            case 11:
                dialog.dismiss();
                break;
            case 12:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
