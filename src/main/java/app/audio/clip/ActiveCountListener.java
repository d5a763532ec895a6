package app.audio.clip;

import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

/**
 * Registered with a ProjectDuplicator; tells the clip list how many duplicates are running.
 */
public final class ActiveCountListener {
    public final ClipListFragment owner;

    public ActiveCountListener(ClipListFragment owner) {
        this.owner = owner;
    }
}
