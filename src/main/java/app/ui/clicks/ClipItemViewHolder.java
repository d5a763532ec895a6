/*
 * Looks up the title, detail, info button, checkbox and artwork views of one clip row once, by id,
 * when the holder is built. Later code can then use the fields without searching the layout again.
 */
package app.ui.clicks;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.actions.t0_2;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ImageFileLoader;

public final class ClipItemViewHolder extends t0_2 {
    public final ImageFileLoader artworkHolder;
    public final CheckBox checkBox;
    public final TextView detailView;
    public final ImageButton infoButton;
    public final TextView titleView;

    public ClipItemViewHolder(View itemView) {
        super(itemView);
        // The artwork ImageView is not kept as a field. It is reached only through the
        // ImageFileLoader wrapped around it below.
        ImageView artwork = itemView.findViewById(R.id.imageViewID);
        this.titleView = itemView.findViewById(R.id.titleID);
        this.detailView = itemView.findViewById(R.id.detailID);
        this.infoButton = itemView.findViewById(R.id.infoBtnID);
        this.checkBox = itemView.findViewById(R.id.checkBoxID);
        this.artworkHolder = new ImageFileLoader(artwork);
    }
}
