/*
 * Feeds a RecyclerView from either an AudioListFragment's audioList (mode 0) or a
 * ClipListFragment's clipList (any other mode), reading the host's list on every call rather than
 * keeping a copy. Selection state lives in selectionMode and the selected array, both indexed by
 * list position. setSelectionMode creates or drops that array, the bind methods draw checkboxes
 * from it, and getSelectedCount and getSelectedPositions read it back. Clip mode also supports a
 * payload rebind that redraws only the selection controls, and it clears listeners and the
 * thumbnail when a holder is recycled.
 */
package app.audio.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.clip.ClipItemClickListener;
import app.audio.clip.ClipViewHolder;
import format.TimeFormat;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.AudioDateFormat;


import java.util.ArrayList;
import java.util.List;

// List adapter with a multi-selection mode, used by the audio list and the clip list.
public final class SelectableListAdapter extends RecyclerView.Adapter {
	/** 0 = audio list, 1 = clip list. */
	public final int mode;
	/** Host fragment that owns the listed items. */
	public final Fragment host;

	/**
	 * True while checkboxes are shown; every read of selected is gated on this flag.
	 */
	public boolean selectionMode = false;
	/**
	 * One flag per list position, sized when selection mode starts and null outside it; positions
	 * at or beyond its length count as unselected.
	 */
	public boolean[] selected = null;

	public SelectableListAdapter(int mode, Fragment fragment) {
		this.mode = mode;
		this.host = fragment;
	}

	@Override
	public final int getItemCount() {
		switch (this.mode) {
			case 0:
				final ArrayList<RMAudioListModel> audioList = ((AudioListFragment) this.host).audioList;
				// A null list counts as empty, so the view shows nothing instead of failing.
				if (audioList == null) {
					return 0;
				}
				return audioList.size();

			default:
				if (((ClipListFragment) this.host).clipList == null) {
					return 0;
				}
				return ((ClipListFragment) this.host).clipList.size();
		}
	}
	
	@Override
	public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
		switch (this.mode) {
			case 0:
				final RecyclerView.LayoutManager layoutManager =
						recyclerView.getLayoutManager();
				// Both modes install the default lookup, giving every item a single span when a
				// grid is used; other layout managers are left alone.
				if (layoutManager instanceof GridLayoutManager) {
					((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
				}
				break;

			default:
				final RecyclerView.LayoutManager clipLayoutManager =
						recyclerView.getLayoutManager();
				if (clipLayoutManager instanceof GridLayoutManager) {
					((GridLayoutManager) clipLayoutManager).setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
				}
				break;
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		switch (this.mode) {
			case 0:
				final AudioItemViewHolder audioItemViewHolder = (AudioItemViewHolder) holder;
				final RMAudioListModel rmAudioListModel = (RMAudioListModel) ((AudioListFragment) this.host).audioList.get(position);
				// Android visibility codes: 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE; the
				// checkbox is hidden first and set again below once the selection state is known.
				audioItemViewHolder.checkBox.setVisibility(8);
				audioItemViewHolder.titleView.setText(rmAudioListModel.getFileName());
				audioItemViewHolder.detailView
						.setText(AudioDateFormat.format(rmAudioListModel.getCreateDate(), 1));
				audioItemViewHolder.durationView
						.setText(TimeFormat.formatDuration(rmAudioListModel.getDuration()));
				audioItemViewHolder.audioTypeView.setText(rmAudioListModel.getFileType().toUpperCase());
				audioItemViewHolder.audioSourceView.setText(rmAudioListModel.getSouceType());
				audioItemViewHolder.audioDetailInfoView.setText(rmAudioListModel.getLocationString());
				// Divides the stored size by 1024 twice and prints two decimals; for example,
				// 3145728 prints as 3.00M.
				audioItemViewHolder.fileSizeView.setText(String.format("%.02fM", rmAudioListModel.getFileSize() / 1024.0f / 1024.0f));
				// The bounds check covers an array sized before the list changed; a position past
				// its end shows as unchecked.
				audioItemViewHolder.checkBox.setChecked(this.selectionMode && selected != null && position >= 0 && position < selected.length && selected[position]);
				audioItemViewHolder.checkBox.setVisibility(this.selectionMode ? 0 : 8);
				audioItemViewHolder.newLogoCard.setVisibility(rmAudioListModel.isNewItem() ? 0 : 8);
				audioItemViewHolder.itemView.setOnClickListener(new MultiActionClickListener(this, 1, audioItemViewHolder));
				break;

			default:
				final ClipViewHolder clipViewHolder = (ClipViewHolder) holder;
				// Action 0 is the row click and action 1 is the more button, each given the
				// holder.
				clipViewHolder.itemView.setOnClickListener(new ClipItemClickListener(this, clipViewHolder, 0));
				clipViewHolder.moreButton.setOnClickListener(new ClipItemClickListener(this, clipViewHolder, 1));
				final RMClipListModel rmClipListModel = (RMClipListModel) ((ClipListFragment) this.host).clipList.get(position);
				clipViewHolder.titleView.setText(rmClipListModel.getFileName());
				// The thumbnail is read from folder.jpg inside the clip's uuid folder under the
				// project root.
				final String thumbnailPath = EZAudioCutMTAPP.instance.storage.getProjectRootPath() + "/" + rmClipListModel.getUuid() + "/folder.jpg";
				boolean useCache = true;
				// One-shot flag: clearing it here means only this bind skips the cache, and later
				// binds use the cache again.
				if (rmClipListModel.refreshImgNoCache) {
					rmClipListModel.refreshImgNoCache = false;
					useCache = false;
				}
				clipViewHolder.thumbnailView.setImage(thumbnailPath, ClipListFragment.cachedFolderBitmap, useCache);
				clipViewHolder.dateView.setText(AudioDateFormat.format(rmClipListModel.getModifyDate(), 1));
				bindSelectionState(clipViewHolder, position);
				break;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		switch (this.mode) {
			case 1:
				final ClipViewHolder clipViewHolder = (ClipViewHolder) holder;
				// A selection-only payload redraws the checkbox and more button without reloading
				// the thumbnail; any other payload falls back to a full bind.
				if (payloads.contains(ClipListFragment.selectionPayload)) {
					bindSelectionState(clipViewHolder, position);
					return;
				}
				onBindViewHolder(clipViewHolder, position);
				return;

			default:
				// The base implementation ignores payloads and performs the full two-argument
				// bind.
				super.onBindViewHolder(holder, position, payloads);
				break;
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (this.mode) {
			case 0:
				return new AudioItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_audio_list_item, parent, false));

			default:
				// screenLayout & 15 extracts the screen size class; sizes 3 (large) and 4
				// (extra-large) get the pad layout, and all others get the phone layout.
				return new ClipViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(
								(((ClipListFragment) this.host).getResources().getConfiguration().screenLayout & 15) != 3
										&& (((ClipListFragment) this.host).getResources().getConfiguration().screenLayout & 15) != 4
										? R.layout.fragment_clip_list_item
										: R.layout.fragment_clip_list_item_pad,
								parent, false));
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		switch (this.mode) {
			case 1:
				final ClipViewHolder clipViewHolder = (ClipViewHolder) holder;
				// Detaching the listeners and resetting the thumbnail keeps a reused holder from
				// acting on or showing its previous clip; audio mode does nothing here.
				clipViewHolder.itemView.setOnClickListener(null);
				clipViewHolder.moreButton.setOnClickListener(null);
				clipViewHolder.thumbnailView.reset();
			default:
				return;
		}
	}

	/** The part of f() that is shared by the mode-1 bind and its payload-only rebind. */
	public void bindSelectionState(final ClipViewHolder clipViewHolder, final int position) {
		// The checkbox and the more button trade places using INVISIBLE, so the row keeps the same
		// layout in both states.
		clipViewHolder.checkBox.setVisibility(this.selectionMode ? 0 : 4);
		clipViewHolder.moreButton.setVisibility(!this.selectionMode ? 0 : 4);
		clipViewHolder.checkBox.setChecked(this.selectionMode && selected != null && position >= 0 && position < selected.length && selected[position]);
	}

	public final int getSelectedCount() {
		switch (this.mode) {
			case 0:
				// Mode 0 counts the whole array, while the clip branch stops at getItemCount, so
				// flags past a shrunken clip list are ignored there.
				if (!this.selectionMode || this.selected == null) {
					return 0;
				}
				int count = 0;
				final boolean[] selected = this.selected;
				for (int length = selected.length, i = 0; i < length; ++i) {
					if (selected[i]) {
						++count;
					}
				}
				return count;

			default:
				if (!this.selectionMode || this.selected == null) {
					return 0;
				}
				int clipCount = 0;
				for (int min = Math.min(getItemCount(), this.selected.length), j = 0; j < min;
						++j) {
					if (this.selected[j]) {
						++clipCount;
					}
				}
				return clipCount;
		}
	}

	public final ArrayList<Integer> getSelectedPositions() {
		switch (this.mode) {
			case 0:
				if (!this.selectionMode || this.selected == null) {
					// Null, rather than an empty list, signals that selection mode is off, so
					// callers must tell the two apart.
					return null;
				}
				// Capping by the list size keeps the returned positions valid; for example, a list
				// of 3 with a 5-slot array flagged at 1 and 4 gives [1].
				final int count = Math.min(((AudioListFragment) this.host).audioList.size(), this.selected.length);
				final ArrayList<Integer> positions = new ArrayList<Integer>();
				for (int i = 0; i < count; ++i) {
					if (this.selected[i]) {
						positions.add(i);
					}
				}
				return positions;

			default:
				if (!this.selectionMode || this.selected == null) {
					return null;
				}
				final int clipCount = Math.min(((ClipListFragment) this.host).clipList.size(), this.selected.length);
				final ArrayList<Integer> clipPositions = new ArrayList<Integer>();
				for (int j = 0; j < clipCount; ++j) {
					if (this.selected[j]) {
						clipPositions.add(j);
					}
				}
				return clipPositions;
		}
	}

	public final void setSelectionMode(final boolean enabled) {
		switch (this.mode) {
			case 0:
				// Turning selection on allocates a fresh all-false array sized to the current
				// list, dropping any earlier picks; a null list gives length 0.
				if (enabled) {
					final ArrayList<RMAudioListModel> audioList = ((AudioListFragment) this.host).audioList;
					this.selected = new boolean[(audioList != null) ? audioList.size() : 0];
					this.selectionMode = true;
				} else {
					this.selectionMode = false;
					this.selected = null;
				}
				notifyDataSetChanged();
				break;

			default:
				// Clip mode sets the flag first; with a null or empty list it returns before
				// allocating or redrawing, leaving selected as it was.
				this.selectionMode = enabled;
				if (enabled) {
					final ArrayList<RMClipListModel> clipList = ((ClipListFragment) this.host).clipList;
					if (clipList == null) {
						return;
					}
					final int size = clipList.size();
					if (size == 0) {
						return;
					}
					this.selected = new boolean[size];
					for (int i = 0; i < size; ++i) {
						this.selected[i] = false;
					}
				} else {
					this.selected = null;
				}
				// Redraws items 0 to getItemCount()-1 in place rather than calling a full dataset change.
				if (this.getItemCount() > 0) {
					notifyItemRangeChanged(0, this.getItemCount());
				}
				break;
		}
	}
}
