/*
 * Bundles the subviews of one local audio list row so that other code can fill in title, detail,
 * duration, type, source, size and play state. All ten views are looked up once in the constructor
 * and fixed afterward.
 */
package importaudio.listeners;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android.R;

public final class LocalAudioRowViews {
    public final TextView titleView;

    public final TextView detailView;

    public final TextView durationView;

    public final TextView typeView;

    public final TextView sourceView;

    public final ImageButton playButton;

    public final CardView logoCard;

    public final ImageView playMarkView;

    public final TextView detailInfoView;

    public final TextView fileSizeView;

    /**
     * Each field is filled by findViewById on the given row layout. If the layout lacks one of
     * these ids, the matching field stays null for the object's whole life.
     */
    public LocalAudioRowViews(View itemLayout) {
        titleView = itemLayout.findViewById(R.id.textView_Title);
        detailView = itemLayout.findViewById(R.id.textView_detail);
        typeView = itemLayout.findViewById(R.id.audioType);
        sourceView = itemLayout.findViewById(R.id.audioSrc);
        durationView = itemLayout.findViewById(R.id.textView_duration);
        playButton = itemLayout.findViewById(R.id.playBtnID);
        logoCard = itemLayout.findViewById(R.id.newLogo);
        playMarkView = itemLayout.findViewById(R.id.playMarkID);
        detailInfoView = itemLayout.findViewById(R.id.audioDetailInfoID);
        fileSizeView = itemLayout.findViewById(R.id.textViewFileSizeID);
    }
}
