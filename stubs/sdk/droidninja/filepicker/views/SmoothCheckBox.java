// Stand-in for the FilePicker library's SmoothCheckBox view (not served here): the type the app casts to.
package droidninja.filepicker.views;

import android.content.Context;
import android.widget.CheckBox;

public class SmoothCheckBox extends CheckBox {
    public SmoothCheckBox(Context context) {
        super(context);
    }
}
