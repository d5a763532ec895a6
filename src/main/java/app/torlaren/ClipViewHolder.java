/*
 * Holds the views of one clip row: the play button, the waveform, the title and the selection
 * checkbox.
 */
package app.torlaren;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.RMAudioWavView;

public final class ClipViewHolder {
    public ImageButton playButton;
    public RMAudioWavView waveView;
    public TextView title;
    public CheckBox checkBox;
}
