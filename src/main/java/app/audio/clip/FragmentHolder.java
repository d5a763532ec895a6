/*
 * Keeps a ClipListFragment reference fixed at construction; it has no other state or behavior.
 */
package app.audio.clip;

import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

public final class FragmentHolder {
    public final ClipListFragment fragment;

    public FragmentHolder(ClipListFragment fragment) {
        this.fragment = fragment;
    }
}
