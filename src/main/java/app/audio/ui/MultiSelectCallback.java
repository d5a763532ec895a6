/*
 * Drives the contextual action mode for multi-selection on four screens. selectionKind picks the
 * screen, and host is cast to the matching fragment type. onCreateActionMode inflates the shared
 * menu and a custom bar with a "selected/total" counter, shows the screen's selection toolbar and
 * resets the counter to zero. onPrepareActionMode relabels the select-all item.
 * onActionItemClicked selects or clears every item. onDestroyActionMode clears the selection and
 * hides the toolbar. updateSelectedCount is the shared step that switches the toolbar buttons and
 * rewrites the counter, so selectedCountView must be set by a create or prepare call before it
 * runs. Only the two list screens also toggle the activity's navigation through MainActivity.
 */
package app.audio.ui;

import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.recyclebin.RecycleAudioFragment;
import app.recyclebin.RecycleClipFragment;

import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

import java.util.Arrays;

public final class MultiSelectCallback implements ActionMode.Callback {
    // 0: audio list, 1: clip list, 2: recycled audio, other: recycled clips
    public final int selectionKind;
    /**
     * Must be the fragment type that matches selectionKind. Every method casts it without a check,
     * so a mismatch throws ClassCastException the first time it is used.
     */
    public final Fragment host;
    /**
     * The custom view placed in the action mode. It is built once and reused by later
     * onCreateActionMode calls on this instance.
     */
    public View actionBarView;
    /**
     * The counter label inside the custom bar. updateSelectedCount writes it as "selected/total".
     */
    public TextView selectedCountView;

    public MultiSelectCallback(int selectionKind, Fragment host) {
        this.selectionKind = selectionKind;
        this.host = host;
    }

    /**
     * Enables the screen's toolbar buttons only while at least one item is selected; zero or a
     * negative count disables them. It then writes the counter, so 3 of 10 shows as "3/10".
     * selectedCountView must already be assigned, or the setText call throws NullPointerException.
     */
    public final void updateSelectedCount(int selected, int total) {
        Object selectedText;

        switch (selectionKind) {

            // On the audio and clip lists the two buttons are delete and share.
            case 0:
                if (selected > 0) {
                    ((AudioListFragment)host).audioSeletedTool.deleteItem.setEnabled(true);
                    ((AudioListFragment)host).audioSeletedTool.shareItem.setEnabled(true);
                } else {
                    ((AudioListFragment)host).audioSeletedTool.deleteItem.setEnabled(false);
                    ((AudioListFragment)host).audioSeletedTool.shareItem.setEnabled(false);
                }
                selectedText = String.format("%d/%d", selected, total);
                selectedCountView.setText((String) selectedText);
                break;

            case 1:
                if (selected > 0) {
                    ((ClipListFragment)host).toolbar.deleteItem.setEnabled(true);
                    ((ClipListFragment)host).toolbar.shareItem.setEnabled(true);
                } else {
                    ((ClipListFragment)host).toolbar.deleteItem.setEnabled(false);
                    ((ClipListFragment)host).toolbar.shareItem.setEnabled(false);
                }
                selectedText = String.format("%d/%d", selected, total);
                selectedCountView.setText((String) selectedText);
                break;

            // The recycle-bin screens switch delete and recover instead of delete and share.
            case 2:
                if (selected > 0) {
                    ((RecycleAudioFragment)host).toolbar.deleteTool.setEnabled(true);
                    ((RecycleAudioFragment)host).toolbar.recoverTool.setEnabled(true);
                } else {
                    ((RecycleAudioFragment)host).toolbar.deleteTool.setEnabled(false);
                    ((RecycleAudioFragment)host).toolbar.recoverTool.setEnabled(false);
                }
                selectedText = String.format("%d/%d", selected, total);
                selectedCountView.setText((String) selectedText);
                break;

            // Any kind other than 0-2 is treated as the recycled-clip screen.
            default:
                if (selected > 0) {
                    ((RecycleClipFragment)host).toolbar.deleteTool.setEnabled(true);
                    ((RecycleClipFragment)host).toolbar.recoverTool.setEnabled(true);
                } else {
                    ((RecycleClipFragment)host).toolbar.deleteTool.setEnabled(false);
                    ((RecycleClipFragment)host).toolbar.recoverTool.setEnabled(false);
                }
                selectedText = String.format("%d/%d", selected, total);
                selectedCountView.setText((String) selectedText);
                break;
        }
    }

    /**
     * Called when the action mode starts. Each branch inflates the same menu resource, builds the
     * counter bar if this instance has none yet, attaches it to the mode, shows the screen's
     * toolbar and shows 0 of the adapter's item count. Returning true lets the mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        switch (this.selectionKind) {

            case 0:
                AudioListFragment fragment = (AudioListFragment) this.host;
                fragment.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);
                // The bar is built only once per callback instance. A later action mode on the
                // same callback reuses this view and its counter.
                if (this.actionBarView == null) {
                    this.actionBarView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null);
                    this.selectedCountView = (TextView) this.actionBarView.findViewById(R.id.selected_conv_count);
                }
                mode.setCustomView(this.actionBarView);
                ((MainActivity) fragment.getActivity()).updateNavVisibility(true);
                ((AudioListFragment) this.host).audioSeletedTool.setVisibility(View.VISIBLE);
                // Nothing is selected on entry, so the counter starts at zero against all items
                // and the delete and share buttons start disabled.
                this.updateSelectedCount(0, fragment.audioAdapter.getItemCount());
                break;

            case 1:
                ClipListFragment fragment2 = (ClipListFragment) this.host;
                fragment2.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);
                if (actionBarView == null) {
                    actionBarView = LayoutInflater.from(fragment2.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null);
                    selectedCountView = actionBarView.findViewById(R.id.selected_conv_count);
                }
                mode.setCustomView(actionBarView);
                ((MainActivity) fragment2.getActivity()).updateNavVisibility(true);
                ((ClipListFragment) this.host).toolbar.setVisibility(View.VISIBLE);
                // The clip list sizes the counter by its adapter, not by clipList.
                this.updateSelectedCount(0, fragment2.adapter.getItemCount());
                break;

            case 2:
                RecycleAudioFragment fragment3 = (RecycleAudioFragment) this.host;
                fragment3.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);
                if (actionBarView == null) {
                    actionBarView = LayoutInflater.from(fragment3.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null);
                    selectedCountView = actionBarView.findViewById(R.id.selected_conv_count);
                }
                mode.setCustomView(actionBarView);
                ((RecycleAudioFragment) this.host).toolbar.setVisibility(View.VISIBLE);
                // Recycle-bin adapters report their size through getCount rather than
                // getItemCount. These screens leave the activity's navigation untouched.
                this.updateSelectedCount(0, fragment3.adapter.getCount());
                break;

            default:
                RecycleClipFragment fragment4 = (RecycleClipFragment) this.host;
                fragment4.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);
                if (actionBarView == null) {
                    actionBarView = LayoutInflater.from(fragment4.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null);
                    selectedCountView = actionBarView.findViewById(R.id.selected_conv_count);
                }
                mode.setCustomView(actionBarView);
                ((RecycleClipFragment) this.host).toolbar.setVisibility(View.VISIBLE);
                this.updateSelectedCount(0, fragment4.adapter.getCount());
                break;
        }

        return true;
    }

    /**
     * Runs after creation and again after every mode.invalidate(). It builds a counter bar only
     * when none is stored. It then titles the select-all item "unselect all" when every item is
     * already selected and "select all" otherwise. On the two list screens the result stays false,
     * meaning the menu did not change, while the adapter or the backing list is null.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        Object viewGroup;
        final MenuItem menuItem;
        boolean result = false;
        switch (selectionKind) {
            case 0:
                final AudioListFragment fragment = (AudioListFragment) this.host;
                // This is normally skipped, because onCreateActionMode has already built and
                // stored the bar.
                if (actionBarView == null) {
                    viewGroup = (ViewGroup) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null);
                    mode.setCustomView((View) viewGroup);
                    selectedCountView = ((View) viewGroup).findViewById(R.id.selected_conv_count);
                }
                if (fragment.audioAdapter != null && fragment.audioList != null) {
                    final MenuItem selectAllItem = menu.findItem(R.id.action_slelect);
                    // For example, with 5 items in the list and 5 selected the item reads
                    // "unselect all", and with 4 selected it reads "select all". The comparison
                    // uses the fragment's list size, not the adapter's count.
                    if (fragment.audioAdapter.getSelectedCount() == fragment.audioList.size()) {
                        selectAllItem.setTitle(R.string.unselect_all);
                    } else {
                        selectAllItem.setTitle(R.string.select_all);
                    }
                    result = true;
                }

                break;
            case 1:
                final ClipListFragment fragment2 = ((ClipListFragment) this.host);
                if (actionBarView == null) {
                    viewGroup = (ViewGroup) LayoutInflater.from(fragment2.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null,false);
                    mode.setCustomView((View) viewGroup);
                    selectedCountView = ((View) viewGroup).findViewById(R.id.selected_conv_count);
                }
                // The clip branch looks up the item before the null checks, but it uses the item
                // only inside them.
                menuItem = menu.findItem(R.id.action_slelect);
                if (fragment2.adapter != null && fragment2.clipList != null) {
                    if (fragment2.adapter.getSelectedCount() == fragment2.clipList.size()) {
                        menuItem.setTitle(R.string.unselect_all);
                    } else {
                        menuItem.setTitle(R.string.select_all);
                    }
                    result = true;
                }

                break;

            case 2:
                final RecycleAudioFragment fragment3 = (RecycleAudioFragment) this.host;
                if (actionBarView == null) {
                    viewGroup = (ViewGroup) LayoutInflater.from(fragment3.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null);
                    mode.setCustomView((View) viewGroup);
                    selectedCountView = ((View) viewGroup).findViewById(R.id.selected_conv_count);
                }

                menuItem = menu.findItem(R.id.action_slelect);

                // The recycle-bin branches have no null checks, so the adapter and the items list
                // must exist before the mode is prepared, and they always return true.
                if (fragment3.adapter.getCheckedCount() == fragment3.items.size()) {
                    menuItem.setTitle(fragment3.getString(R.string.unselect_all));
                } else {
                    menuItem.setTitle(fragment3.getString(R.string.select_all));
                }

                result = true;

                break;

            default:
                final RecycleClipFragment fragment4 = ((RecycleClipFragment) this.host);
                if (actionBarView == null) {
                    viewGroup = (ViewGroup) LayoutInflater.from(fragment4.getActivity()).inflate(R.layout.audio_multi_select_actionbar, null);
                    mode.setCustomView((View) viewGroup);
                    selectedCountView = ((View) viewGroup).findViewById(R.id.selected_conv_count);
                }

                menuItem = menu.findItem(R.id.action_slelect);

                if (fragment4.adapter.getCheckedCount() == fragment4.items.size()) {
                    menuItem.setTitle(fragment4.getString(R.string.unselect_all));
                } else {
                    menuItem.setTitle(fragment4.getString(R.string.select_all));
                }

                result = true;

                break;
        }

        return result;

    }

    /**
     * Acts only on the select-all item; any other item id does nothing but still returns true, so
     * the click counts as handled. If all items are already selected the click clears them, and
     * otherwise it selects them all. It then refreshes the counter and calls mode.invalidate(), so
     * onPrepareActionMode relabels the item.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (this.selectionKind) {
            case 0:
                final AudioListFragment fragment = (AudioListFragment) this.host;
                if (item.getItemId() == R.id.action_slelect) {
                    // A partial selection also differs from the list size, so with 3 of 8 selected
                    // the click selects all 8 rather than clearing.
                    if (fragment.audioAdapter.getSelectedCount() != fragment.audioList.size()) {
                        if (fragment.audioAdapter.selected != null) {
                            // Every slot of the adapter's flag array is set. The counter then
                            // assumes all getItemCount() items are selected.
                            Arrays.fill(fragment.audioAdapter.selected, true);
                            fragment.audioAdapter.notifyDataSetChanged();
                        }

                        // With 8 items the counter reads "8/8" and the toolbar buttons turn on.
                        this.updateSelectedCount(fragment.audioAdapter.getItemCount(), fragment.audioAdapter.getItemCount());
                    } else {
                        if (fragment.audioAdapter.selected != null) {
                            Arrays.fill(fragment.audioAdapter.selected, false);
                            fragment.audioAdapter.notifyDataSetChanged();
                        }

                        // Clearing shows "0/8" for 8 items and turns the toolbar buttons off.
                        this.updateSelectedCount(0, fragment.audioAdapter.getItemCount());
                    }

                    mode.invalidate();
                    fragment.audioAdapter.notifyDataSetChanged();
                }

                break;

            case 1:
                final ClipListFragment fragment2 = ((ClipListFragment) this.host);
                if (item.getItemId() == R.id.action_slelect) {
                    if (fragment2.adapter.getSelectedCount() != fragment2.clipList.size()) {
                        if (fragment2.adapter.selected != null) {
                            // The fill stops at the smaller of the item count and the array
                            // length. For example, 6 items with a 10-slot array set only slots
                            // 0-5, and only those 6 rows are redrawn.
                            int size = Math.min(fragment2.adapter.getItemCount(), fragment2.adapter.selected.length);
                            Arrays.fill(fragment2.adapter.selected, 0, size, true);
                            // No range is sent for an empty list.
                            if (size > 0) {
                                fragment2.adapter.notifyItemRangeChanged(0, size);
                            }
                        }

                        this.updateSelectedCount(fragment2.adapter.getItemCount(), fragment2.adapter.getItemCount());
                    } else {
                        if (fragment2.adapter.selected != null) {
                            // Clearing resets the whole array, but only rows within the current
                            // item count are redrawn.
                            Arrays.fill(fragment2.adapter.selected, false);
                            if (fragment2.adapter.getItemCount() > 0) {
                                int size = fragment2.adapter.getItemCount();
                                fragment2.adapter.notifyItemRangeChanged(0, size);
                            }
                        }

                        this.updateSelectedCount(0, fragment2.adapter.getItemCount());
                    }

                    // This branch redraws rows through ranged notifications only and does not call
                    // notifyDataSetChanged.
                    mode.invalidate();
                }

                break;

            case 2:
                final RecycleAudioFragment fragment3 = ((RecycleAudioFragment) this.host);
                if (item.getItemId() == R.id.action_slelect) {
                    if (fragment3.adapter.getCheckedCount() != fragment3.items.size()) {
                        // Recycle-bin adapters keep their flags in checked and count them with
                        // getCheckedCount.
                        if (fragment3.adapter.checked != null) {
                            Arrays.fill(fragment3.adapter.checked, true);
                        }

                        fragment3.adapter.notifyDataSetChanged();
                        this.updateSelectedCount(fragment3.adapter.getCount(), fragment3.adapter.getCount());
                    } else {
                        if (fragment3.adapter.checked != null) {
                            Arrays.fill(fragment3.adapter.checked, false);
                        }

                        fragment3.adapter.notifyDataSetChanged();
                        this.updateSelectedCount(0, fragment3.adapter.getCount());
                    }

                    mode.invalidate();
                    fragment3.adapter.notifyDataSetChanged();
                }

                break;

            default:
                final RecycleClipFragment fragment4 = ((RecycleClipFragment) this.host);
                if (item.getItemId() == R.id.action_slelect) {
                    if (fragment4.adapter.getCheckedCount() != fragment4.items.size()) {
                        if (fragment4.adapter.checked != null) {
                            // This plain loop has the same effect as Arrays.fill on the whole
                            // array.
                            for (int i = 0; i < fragment4.adapter.checked.length; i++) {
                                fragment4.adapter.checked[i] = true;
                            }
                        }

                        fragment4.adapter.notifyDataSetChanged();
                        this.updateSelectedCount(fragment4.adapter.getCount(), fragment4.adapter.getCount());
                    } else {
                        if (fragment4.adapter.checked != null) {
                            for (int i = 0; i < fragment4.adapter.checked.length; i++) {
                                fragment4.adapter.checked[i] = false;
                            }
                        }

                        fragment4.adapter.notifyDataSetChanged();
                        this.updateSelectedCount(0, fragment4.adapter.getCount());
                    }

                    mode.invalidate();
                    fragment4.adapter.notifyDataSetChanged();
                }

                break;
        }

        return true;
    }

    /**
     * Called when the mode ends, whether through back, the done button or finish(). The list
     * screens call setSelectionMode(false) on the adapter and restore the activity's navigation.
     * The recycle-bin screens call setAllChecked(false). All four hide their selection toolbar.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        switch (this.selectionKind) {
            case 0:
                final AudioListFragment fragment = (AudioListFragment) this.host;
                fragment.audioAdapter.setSelectionMode(false);
                ((MainActivity) fragment.getActivity()).updateNavVisibility(false);
                fragment.audioSeletedTool.setVisibility(View.GONE);
                break;
            case 1:
                final ClipListFragment fragment2 = ((ClipListFragment) this.host);
                fragment2.adapter.setSelectionMode(false);
                ((MainActivity) ((ClipListFragment) this.host).getActivity()).updateNavVisibility(false);
                ((ClipListFragment) this.host).toolbar.setVisibility(View.GONE);
                break;
            case 2:
                final RecycleAudioFragment fragment3 = ((RecycleAudioFragment) this.host);
                fragment3.adapter.setAllChecked(false);
                ((RecycleAudioFragment) this.host).toolbar.setVisibility(View.GONE);
                break;
            default:
                final RecycleClipFragment fragment4 = ((RecycleClipFragment) this.host);
                fragment4.adapter.setAllChecked(false);
                ((RecycleClipFragment) this.host).toolbar.setVisibility(View.GONE);
                break;
        }
    }
}
