/*
 * Holds references to one clip row's title, date, more button, check box and thumbnail, looked up
 * once per inflated view so binding code can reuse them as RecyclerView recycles the row.
 */
package app.audio.clip;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ImageFileLoader;

import androidx.recyclerview.widget.RecyclerView;

public final class ClipViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView dateView;
    public final ImageButton moreButton;
    public final CheckBox checkBox;
    public final ImageFileLoader thumbnailView;

    public ClipViewHolder(@NonNull View view) {
        super(view);

        ImageView thumbnailView = view.findViewById(R.id.imageViewID);
        this.titleView = view.findViewById(R.id.titleID);
        this.dateView = view.findViewById(R.id.detailID);
        this.moreButton = view.findViewById(R.id.infoBtnID);
        this.checkBox = view.findViewById(R.id.checkBoxID);

        // The ImageView is wrapped in an ImageFileLoader, so callers reach the thumbnail only
        // through the loader, not as a raw view.
        this.thumbnailView = new ImageFileLoader(thumbnailView);
    }
}
