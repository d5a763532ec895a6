/*
 * Holds one list row's two text views and its image button.
 */
package app.ralletia;

import android.widget.ImageButton;
import android.widget.TextView;

public final class RowHolder {
    public TextView detailView;
    public TextView titleView;
    public ImageButton button;
}
