/*
 * Holds the child views of one recycle-bin list row. Each is looked up once from the row's root
 * view in the constructor, so later fills need no further findViewById calls.
 */
package app.recyclebin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

import java.lang.ref.WeakReference;

public final class ClipViewHolder {
    public final CheckBox checkBox;
    public final ImageView wavImage;
    public final TextView titleText;
    public final TextView fileSizeText;
    public final TextView dateText;
    public final TextView detailText;
    /**
     * Weak reference to the same wavImage view, so holding it does not by itself keep that view
     * reachable.
     */
    public final WeakReference imageRef;

    public ClipViewHolder(View root) {
        this.checkBox = (CheckBox) root.findViewById(R.id.checkBoxID);
        this.wavImage = (ImageView) root.findViewById(R.id.wavImageID);
        this.titleText = (TextView) root.findViewById(R.id.titleID);
        this.fileSizeText = (TextView) root.findViewById(R.id.fileSizeID);
        this.dateText = (TextView) root.findViewById(R.id.dateTextID);
        this.detailText = (TextView) root.findViewById(R.id.detailID);
        this.imageRef = new WeakReference(this.wavImage);
    }
}
