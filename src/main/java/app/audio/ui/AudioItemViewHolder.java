/*
 * Holds the views of one audio list row. They are looked up once in the constructor, so the
 * adapter can bind data without searching the row again. It also applies a bundled font to the
 * title, type and source labels.
 */
package app.audio.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android.R;

import androidx.recyclerview.widget.RecyclerView;

public final class AudioItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView detailView;
    public final TextView audioTypeView;
    public final TextView audioSourceView;
    public final TextView durationView;
    public final CheckBox checkBox;
    public final CardView newLogoCard;
    public final CardView cardView;
    public final ImageButton playButton;
    public final TextView audioDetailInfoView;
    public final TextView fileSizeView;

    public AudioItemViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.textView_Title);
        detailView = view.findViewById(R.id.textView_detail);
        audioTypeView = view.findViewById(R.id.audioType);
        audioSourceView = view.findViewById(R.id.audioSrc);
        durationView = view.findViewById(R.id.textView_duration);
        checkBox = view.findViewById(R.id.checkBoxID);
        newLogoCard = view.findViewById(R.id.newLogo);
        cardView = view.findViewById(R.id.cadviewID);
        playButton = view.findViewById(R.id.playBtnID);
        audioDetailInfoView = view.findViewById(R.id.audioDetailInfoID);
        fileSizeView = view.findViewById(R.id.textViewFileSizeID);
        // The row's context must itself be an AppCompatActivity, or this cast throws
        // ClassCastException. The font is read from assets again for every holder created, and
        // Typeface.createFromAsset throws if the asset cannot be loaded.
        Typeface typeface = Typeface.createFromAsset(((AppCompatActivity) view.getContext()).getAssets(), "fonts/timefont.ttf");
        // Only these three labels get the custom font. The detail, duration, size and info labels
        // keep the typeface set in the layout.
        audioTypeView.setTypeface(typeface);
        audioSourceView.setTypeface(typeface);
        titleView.setTypeface(typeface);
    }

}
