package dialogs;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * The dialog a DialogBuilder describes: its items as check boxes under the message (their state in
 * checked), its first three button titles as the positive, negative and neutral buttons. A button
 * dismisses the dialog and then calls the listener's onOptionSelected with the button's index.
 */
public final class AppDialog extends AlertDialog {
    public final boolean[] checked;

    public AppDialog(DialogBuilder builder) {
        super(builder.context);
        setTitle(builder.title);
        setMessage(builder.message);
        String[] items = builder.checkItems != null ? builder.checkItems : new String[0];
        checked = new boolean[items.length];
        LinearLayout list = new LinearLayout(builder.context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.length; i++) {
            int index = i;
            CheckBox box = new CheckBox(builder.context);
            box.setText(items[i]);
            box.setOnCheckedChangeListener((view, isChecked) -> checked[index] = isChecked);
            list.addView(box);
        }
        setView(list);
        int[] which = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
        String[] titles = builder.buttonTitles != null ? builder.buttonTitles : new String[0];
        for (int i = 0; i < titles.length && i < which.length; i++) {
            int index = i;
            setButton(which[i], titles[i], (dialog, button) -> {
                if (builder.listener != null) {
                    builder.listener.onOptionSelected(index);
                }
            });
        }
    }
}
