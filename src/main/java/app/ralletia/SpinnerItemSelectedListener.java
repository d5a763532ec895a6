/*
 * Item-selection listener for SheetDialog's spinners. The index given at construction tells which
 * spinner it serves: 0 LUFS, 1 peak, 2 loudness range.
 */
package app.ralletia;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int spinnerIndex;

    public SpinnerItemSelectedListener(int index) {
        spinnerIndex = index;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position,
                                     long id) {
        // Tags 0 and 1 read the chosen item's text, while tag 2 matches no case and takes no
        // action.
        switch (spinnerIndex) {
            case 0:
                parent.getItemAtPosition(position).toString();
                break;
            case 1:
                parent.getItemAtPosition(position).toString();
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        switch (spinnerIndex) {
        }
    }
}
