package dialogs;

import android.content.Context;

import app.audio.ui.DialogListener;

/**
 * What an AppDialog shows: title, message, items the user may tick (checkItems) and one button per
 * title (buttonTitles); the listener is told the index of the button pressed. type is the dialog's
 * style code as its callers set it.
 */
public final class DialogBuilder {
    public Context context;
    public int type;
    public String title;
    public String message;
    public String[] checkItems;
    public String[] buttonTitles;
    public DialogListener listener;
}
