/*
 * Supplies the dropdown rows for the SheetDialog's spinners and tints the row whose position
 * matches one spinner's current selection, so the open list shows which entry is chosen.
 */
package app.ralletia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

/**
 * Adapter for the sheet's spinners. The mode picks which spinner's current selection is
 * highlighted: 0 is the LUFS spinner, 1 the true-peak spinner, anything else the loudness-range spinner.
 */
public final class SpinnerColorAdapter extends ArrayAdapter {

    /**
     * Read each time a dropdown row is built, so the spinner chosen by mode must already exist on
     * the panel before its list is first opened.
     */
    public final SheetDialog panel;

    // 决定使用哪个下拉框的选中项
    public final int mode;

    public SpinnerColorAdapter(SheetDialog panel, Context context, String[] objects, int mode) {
        // The getDropDownView cast to TextView relies on the rows this simple item layout
        // produces.
        super(context, android.R.layout.simple_spinner_item, objects);
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Each branch lets ArrayAdapter build or reuse convertView and then sets both colours
        // every time, because a recycled row may still carry the other state's colours. Example:
        // with the selection at 2, row 2 gets gray on white text and rows 0, 1 and 3 get the
        // primary background with normal text.
        switch (mode) {
            case 0:
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                boolean selected = (panel.lufsSpinner.getSelectedItemPosition() == position);
                view.setBackgroundColor(selected ? getContext().getColor(R.color.colorGray) : getContext().getColor(R.color.colorPrimary));
                view.setTextColor(selected ? getContext().getColor(R.color.colorWhite) : getContext().getColor(R.color.colorText));
                return view;
            case 1:
                view = (TextView) super.getDropDownView(position, convertView, parent);
                selected = (panel.peakSpinner.getSelectedItemPosition() == position);
                view.setBackgroundColor(selected ? getContext().getColor(R.color.colorGray) : getContext().getColor(R.color.colorPrimary));
                view.setTextColor(selected ? getContext().getColor(R.color.colorWhite) : getContext().getColor(R.color.colorText));
                return view;
            default:
                view = (TextView) super.getDropDownView(position, convertView, parent);
                selected = (panel.loudRangeSpinner.getSelectedItemPosition() == position);
                view.setBackgroundColor(selected ? getContext().getColor(R.color.colorGray) : getContext().getColor(R.color.colorPrimary));
                view.setTextColor(selected ? getContext().getColor(R.color.colorWhite) : getContext().getColor(R.color.colorText));
                return view;
        }
    }
}
