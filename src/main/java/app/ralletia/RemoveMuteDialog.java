package app.ralletia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

import java.util.Locale;

/**
 * Options of the clip menu's remove-silence step. The clip menu sets the level and time limits,
 * adds the content view and calls the show methods before show(); its OK listener
 * (MultiActionClickListener kind 6) dismisses the dialog and then reads startSeconds, endSeconds
 * and endCheckBox.
 */
public final class RemoveMuteDialog extends Dialog {
    public double maxLevel;
    public double incActLevel;
    public double incAttTime;
    public double decAttTime;
    public double decRelaxTime;
    public double incRelaxTime;
    public boolean repairing;

    /** Seconds handed to the remover as its start value (the shown attack time). */
    public double startSeconds;
    /** Seconds handed to the remover as its end value; used only while endCheckBox is checked. */
    public double endSeconds;

    public Button okButton;
    public ImageButton cancelButton;
    public CheckBox repairCheckBox;
    public CheckBox endCheckBox;
    public TextView attTimeText;
    public TextView actLevelText;

    public RemoveMuteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Views are looked up only after super adds the content, since findViewById needs the inflated layout. */
    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        this.okButton = (Button) this.findViewById(R.id.okBtnID);
        this.cancelButton = (ImageButton) this.findViewById(R.id.closeID);
        this.repairCheckBox = (CheckBox) this.findViewById(R.id.repairCheckBoxID);
        this.endCheckBox = (CheckBox) this.findViewById(R.id.endCheckBoxID);
        this.attTimeText = (TextView) this.findViewById(R.id.incAttTimeTextID);
        this.actLevelText = (TextView) this.findViewById(R.id.incActLevelTextID);
    }

    public void showIncAttTime(float seconds) {
        this.incAttTime = seconds;
        this.startSeconds = seconds;
        this.attTimeText.setText(String.format(Locale.US, "%.1f s", seconds));
    }

    public void showIncActLevel(float level) {
        this.incActLevel = level;
        this.actLevelText.setText(String.format(Locale.US, "%.1f", level));
    }
}
