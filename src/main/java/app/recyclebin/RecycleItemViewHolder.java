/*
 * Caches the views of one audio recycle bin row, so the adapter looks them up once per inflated
 * row instead of on every bind. All lookups happen in the constructor, so it must be given a view
 * that contains these ids.
 */
package app.recyclebin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android.R;

public final class RecycleItemViewHolder {

    public final TextView audioType;
    public final CheckBox checkBox;
    public final TextView date;
    public final TextView detail;
    public final TextView duration;
    public final CardView newLogo;
    public final TextView sourceType;
    public final TextView title;

    public RecycleItemViewHolder(View view) {
        // findViewById returns null for an id the view lacks, so a view from another layout would
        // leave these fields null.
        this.checkBox = view.findViewById(R.id.checkBoxID);
        this.title = (TextView) view.findViewById(R.id.textView_Title);
        this.date = (TextView) view.findViewById(R.id.textView_date);
        this.detail = (TextView) view.findViewById(R.id.textView_detail);
        this.audioType = (TextView) view.findViewById(R.id.audioType);
        this.sourceType = (TextView) view.findViewById(R.id.audioSrc);
        this.duration = (TextView) view.findViewById(R.id.textView_duration);
        this.newLogo = (CardView) view.findViewById(R.id.newLogo);
    }
}
