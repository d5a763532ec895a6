/*
 * Plain holder for one icon ImageView and one title TextView.
 */
package app.view;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public ImageView icon;
    public TextView title;
}
