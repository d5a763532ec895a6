/*
 * List adapter for the recycle bin screens. Mode 0 reads audio models from a RecycleAudioFragment,
 * and any other mode reads clip models from a RecycleClipFragment; each read goes to the
 * fragment's items list at call time. Selection lives in two fields: allSelected puts the rows
 * into checkbox mode, and checked holds one flag per row, created by setAllChecked and read by
 * getView and getCheckedCount. Rows are recycled through view holders stored in each row's tag,
 * and each clip row bind also starts an asynchronous task for its cover path.
 */
package app.recyclebin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.AudioDateFormat;

import app.analytics.MultiTask;
import app.common.AsyncProcess;
import format.TimeFormat;

import java.util.ArrayList;

public final class RecycleBinAdapter extends BaseAdapter {

    /**
     * True while rows show checkboxes; getCheckedCount returns 0 whenever this is false.
     */
    public boolean allSelected = false;
    public final Fragment fragment;
    /**
     * Holds one flag per item, indexed by list position, and is null outside selection mode. Its
     * length is fixed when setAllChecked(true) runs, so a later change to the fragment's items can
     * leave it shorter or longer than the list; that is why getView bounds-checks it.
     */
    public boolean[] checked = null;

    public final int mode;

    public RecycleBinAdapter(int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public final int getCheckedCount() {
        switch (mode) {
            case 0: {
                int count = 0;
                // Counts the set flags. For example, with allSelected true and checked {true,
                // false, true} the result is 2; without selection mode or without an array the
                // result is 0.
                if (this.allSelected) {
                    boolean[] checkedArr = this.checked;
                    if (checkedArr != null) {
                        for (boolean z : checkedArr) {
                            if (z) {
                                count++;
                            }
                        }
                        return count;
                    }
                }
                return 0;
            }
            default:
                int count = 0;
                if (this.allSelected) {
                    boolean[] checkedArr2 = this.checked;
                    if (checkedArr2 != null) {
                        ArrayList<String> uuids = new ArrayList<>();
                        for (boolean z2 : checkedArr2) {
                            if (z2) {
                                count++;
                            }
                        }

                    }
                }
                return count;
        }
    }

    public final void setAllChecked(boolean select) {
        switch (mode) {
            case 0: {
                this.allSelected = select;
                if (select) {
                    // Entering selection mode starts with every row unchecked, and the array is
                    // sized to the current list. With a null or empty list the method returns
                    // after setting allSelected, leaving checked as it was and skipping
                    // notifyDataSetChanged.
                    ArrayList<?> featured = ((RecycleAudioFragment) this.fragment).items;
                    if (featured == null) return;
                    int count = featured.size();
                    if (count == 0) return;
                    this.checked = new boolean[count];
                    for (int i = 0; i < count; i++)
                        this.checked[i] = false;
                } else {
                    // Leaving selection mode drops all flags, so re-entering starts with every row
                    // unchecked again.
                    this.checked = null;
                }
                // Redraws the list so each visible row shows or hides its checkbox.
                this.notifyDataSetChanged();
                break;
            }
            default: {
                this.allSelected = select;
                if (select) {
                    ArrayList<?> featured = ((RecycleClipFragment) this.fragment).items;
                    if (featured == null) return;
                    int count = featured.size();
                    if (count == 0) return;
                    this.checked = new boolean[count];
                    for (int i = 0; i < count; i++)
                        this.checked[i] = false;
                } else {
                    this.checked = null;
                }
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so no rows are shown before the first load.
        switch (mode) {
            case 0: {
                ArrayList<?> currentItems = ((RecycleAudioFragment) this.fragment).items;
                return currentItems == null ? 0 : currentItems.size();
            }
            default: {
                ArrayList<?> currentItems = ((RecycleClipFragment) this.fragment).items;
                return currentItems != null ? currentItems.size() : 0;
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (mode) {
            case 0: {
                return null;
            }
            default: {
                return null;
            }
        }

    }

    @Override
    public final long getItemId(int position) {
        switch (mode) {
            case 0: {
                return (long) 0;
            }
            default: {
                return (long) 0;
            }
        }

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup group) {
        switch (mode) {
            case 0: {
                RecycleAudioFragment fragment = (RecycleAudioFragment) this.fragment;
                RecycleItemViewHolder holder;
                // A new row is inflated without a parent and its holder is stored in the tag, so
                // recycled rows skip the view lookups.
                if (convertView == null) {
                    // The fragment's inflater is created on first use and cached by the fragment.
                    LayoutInflater inflater = fragment.getLayoutInflater();
                    View itemView = inflater.inflate(R.layout.item_recycle_audio, null);
                    holder = new RecycleItemViewHolder(itemView);
                    itemView.setTag(holder);
                    convertView = itemView;
                } else {
                    holder = (RecycleItemViewHolder) convertView.getTag();
                }
                RMAudioListModel model = (RMAudioListModel) fragment.items.get(position);
                TextView textView_Title = holder.title;
                CheckBox checkBoxID = holder.checkBox;
                String fileName = model.getFileName();
                textView_Title.setText(fileName);
                // Dates use the shared formatter with style 1. The detail line appends the
                // localized delete label after the delete date.
                String aDate = AudioDateFormat.format(model.getCreateDate(), 1);
                holder.date.setText(aDate);
                String aDuration = TimeFormat.formatDuration(model.getDuration());
                holder.duration.setText(aDuration);
                String deleteStr = AudioDateFormat.format(model.getDeleteDate(), 1) + " " + fragment.requireContext().getString(R.string.delete);
                holder.detail.setText(deleteStr);
                String aType = model.getFileType().toUpperCase();
                holder.audioType.setText(aType);
                String aSrc = model.getSouceType();
                holder.sourceType.setText(aSrc);
                boolean isNew = model.isNewItem();
                CardView cardView = holder.newLogo;
                // 0 and 8 are View.VISIBLE and View.GONE, so the new badge shows only for items
                // flagged as new.
                cardView.setVisibility(isNew ? 0 : 8);
                checkBoxID.setVisibility(this.allSelected ? 0 : 8);
                // An out-of-range position or a missing checked array shows the box unchecked
                // instead of throwing.
                checkBoxID.setChecked((this.checked == null || position < 0 || position >= this.checked.length) ? false : this.checked[position]);
                return convertView;
            }
            default: {
                ClipViewHolder holder;
                if (convertView == null) {
                    RecycleClipFragment fragment = (RecycleClipFragment) this.fragment;
                    // The layout variant is picked only when a row is inflated. A recycled row
                    // keeps the layout it was created with, even if newClips has changed since
                    // then.
                    if (fragment.newClips) {
                        LayoutInflater inflater = fragment.getLayoutInflater();
                        convertView = inflater.inflate(R.layout.item_recycle_clip_new_studio, null);
                        holder = new ClipViewHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        LayoutInflater inflater = fragment.getLayoutInflater();
                        convertView = inflater.inflate(R.layout.item_recycle_clip, null);
                        holder = new ClipViewHolder(convertView);
                        convertView.setTag(holder);
                    }
                } else {
                    holder = (ClipViewHolder) convertView.getTag();
                }
                RMClipListModel model = (RMClipListModel) ((RecycleClipFragment) this.fragment).items.get(position);
                String aTitle = model.getFileName();
                holder.titleText.setText(aTitle);
                String aDate = AudioDateFormat.format(model.getCreateDate(), 1);
                holder.dateText.setText(aDate);
                String detailStr = AudioDateFormat.format(model.getDeleteDate(), 1) + " " + ((RecycleClipFragment) this.fragment).requireContext().getString(R.string.delete);
                holder.detailText.setText(detailStr);
                Object[] fArr = new Object[1];
                float size = model.getSize();
                float f = 1024.0f;
                // The size is treated as bytes and divided twice by 1024. For example, 3,145,728
                // gives 3.0, shown as 3.00MB. String.format uses the default locale, so the
                // decimal separator can differ.
                float sizeText = size / f;
                float mbSize = sizeText / f;

                fArr[0] = mbSize;
                String sizeStr = String.format("%.02fMB", fArr);
                holder.fileSizeText.setText(sizeStr);
                boolean checked = this.allSelected;
                holder.checkBox.setVisibility(checked ? 0 : 8);
                CompoundButton checkboxForClip = holder.checkBox;
                boolean isChecked = false;
                if (this.checked != null && position >= 0 && position < this.checked.length) {
                    isChecked = this.checked[position];
                }
                checkboxForClip.setChecked(isChecked);
                // The cover path is the project root, then a folder named by the item's uuid, then
                // folder.jpg.
                String coverPath = EZAudioCutMTAPP.instance.storage.getProjectRootPath() + "/" + model.getUuid() + ""  + "/folder.jpg";
                // refreshImgNoCache is used up here: it is reset on the model, so only this one
                // bind forces the placeholder.
                checked = model.refreshImgNoCache;
                if (checked) {
                    model.refreshImgNoCache = false;
                }
                ImageView wavImage = holder.wavImage;
                String tag = (String) wavImage.getTag();
                // The placeholder replaces the current bitmap when a refresh was requested, when
                // the view has no tag, or when its tag differs from this item's cover path. A
                // matching tag keeps the image already shown.
                if (checked) {
                    wavImage.setImageBitmap(RecycleClipFragment.icon);
                } else if (tag == null) {
                    wavImage.setImageBitmap(RecycleClipFragment.icon);
                } else if (!tag.equals(coverPath)) {
                    wavImage.setImageBitmap(RecycleClipFragment.icon);
                }
                // A new task is started on every bind of a clip row, whether or not the image was
                // kept.
                AsyncProcess task = new AsyncProcess(null, new MultiTask(holder, coverPath));
                task.start();
                return convertView;

            }
        }
    }
}
