/*
 * Plain holder for a list item's thumbnail and title views.
 */
package app.widgets;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public ImageView thumbnail;
    public TextView title;
}
