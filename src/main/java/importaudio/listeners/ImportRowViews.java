/*
 * Holds the title, play button and play-mark views of one import list row.
 */
package importaudio.listeners;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class ImportRowViews {
    public TextView titleView;
    public ImageButton playButton;
    public ImageView playMarkView;
}
