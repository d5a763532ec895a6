package checkbox;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Click listener of a check box that holds an option read later (kind 2: the stem result
 * screen's add-to-project box, read when saving): the box toggles itself, and the listener keeps
 * the view's selected state in step with the checked state so its drawable follows it.
 */
public final class CheckBoxClickListener implements View.OnClickListener {
    public final int kind;

    public CheckBoxClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof CompoundButton) {
            view.setSelected(((CompoundButton) view).isChecked());
        }
    }
}
