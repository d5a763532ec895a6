/*
 * Handles a tap on one row of the local audio library list. It casts the PageAdapter's host to
 * LocalAudioLibActivity and asks it to open the item at the stored position, so the adapter's host
 * must be that activity.
 */
package importaudio.listeners;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.common.PageAdapter;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;

public final class AudioLibRowClickListener implements View.OnClickListener {

    public final PageAdapter owner;
    public final int position;
    public final int type;

    public AudioLibRowClickListener(PageAdapter owner, int position, int type) {
        this.type = type;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Both branches call openItem with the same position, so the type value does not change
        // what happens.
        switch (this.type) {
            case 0:
                LocalAudioLibActivity activity = (LocalAudioLibActivity) this.owner.host;
                activity.openItem(this.position);
                break;
            default:
                LocalAudioLibActivity activity2 = (LocalAudioLibActivity) this.owner.host;
                activity2.openItem(this.position);
                break;
        }
    }
}
