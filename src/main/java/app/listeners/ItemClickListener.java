package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.audio.source.EncoderConfig;

import com.midatia.core.RMAudioSrc;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;

/**
 * List row clicks; kind picks the role and target holds the screen it works on. Kind 1: a row of
 * the export dialog's second page picks that quality profile (sample rate and bitrate). Kind 31:
 * a row of the centre-cut dialog becomes its selected mode. Kinds 12 and 13: a row of the recycle
 * bin's audio / project list.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.kind) {
            case 1: {
                ExportDialog dialog = (ExportDialog) this.target;
                if (dialog.currentProfiles == null || position < 0 || position >= dialog.currentProfiles.size()) {
                    return;
                }
                EncoderConfig picked = (EncoderConfig) dialog.currentProfiles.get(position);
                dialog.highQualityProfile.sampleRate = picked.sampleRate;
                dialog.highQualityProfile.bitrate = picked.bitrate;
                dialog.qualityPosition = position;
                dialog.page2Adapter.notifyDataSetChanged();
                dialog.updateViews();
                dialog.updateDetailText();
                return;
            }
            case 31: {
                // A row of the centre-cut dialog becomes its selected mode; the list redraws the
                // status marks.
                app.ralletia.CenterCutDialog dialog = (app.ralletia.CenterCutDialog) this.target;
                dialog.selected = position;
                dialog.adapter.notifyDataSetChanged();
                return;
            }
            case 2: {
                // Import screen: a row of the project's imported sources (after the header view)
                // is placed again on the active track at the head cursor, then the screen closes.
                ImportAudioActivity activity = (ImportAudioActivity) this.target;
                int index = position - ((android.widget.ListView) parent).getHeaderViewsCount();
                RMAudioSrc[] sources = activity.audioSrcs;
                RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                if (sources == null || index < 0 || index >= sources.length || prj == null) {
                    return;
                }
                RMAudioSrc src = sources[index];
                int added = prj.addAudioToTrack(prj.getActiveTrackIndex(), prj.getHeadCursorPos(), src.filePath,
                        EZAudioCutMTAPP.instance.editState.getProjectDir());
                if (added != 0) {
                    activity.finish();
                }
                return;
            }
            case 3: {
                // Local audio library: a row tap previews that item.
                ((LocalAudioLibActivity) this.target).selectItem(position);
                return;
            }
            case 12: {
                // Recycle bin, audio tab: in select mode a tap toggles the row and updates the
                // action mode's count; otherwise an action sheet for that row offers recover and
                // (red) permanent delete, and its cancel row closes the sheet.
                app.recyclebin.RecycleAudioFragment fragment = (app.recyclebin.RecycleAudioFragment) this.target;
                android.app.Activity activity = fragment.getActiveActivity();
                if (activity == null || !fragment.canOperate() || position < 0 || position >= fragment.items.size()) {
                    return;
                }
                app.recyclebin.RecycleBinAdapter adapter = fragment.adapter;
                if (adapter.allSelected) {
                    toggleRecycleRow(adapter, fragment.audioActionModeCallback, position);
                    return;
                }
                fragment.dismissTask();
                AlertSheetController sheet = new AlertSheetController(activity);
                sheet.title = ((com.midatia.ezaudiocut_mt_android.db.RMAudioListModel) fragment.items.get(position)).getFileName();
                sheet.addItem(activity.getString(com.midatia.ezaudiocut_mt_android.R.string.recover), false,
                        new app.recyclebin.SingleItemActionListener(fragment, position, 1));
                sheet.addItem(activity.getString(com.midatia.ezaudiocut_mt_android.R.string.delete), true,
                        new app.recyclebin.SingleItemActionListener(fragment, position, 0));
                sheet.listener = new app.recyclebin.RecycleBinClickListener(fragment, 2);
                fragment.taskHandle = sheet.createPopup();
                fragment.taskHandle.show();
                return;
            }
            case 13: {
                // Recycle bin, project tab: as kind 12, for projects.
                app.recyclebin.RecycleClipFragment fragment = (app.recyclebin.RecycleClipFragment) this.target;
                android.app.Activity activity = fragment.getActiveActivity();
                if (activity == null || !fragment.canOperate() || position < 0 || position >= fragment.items.size()) {
                    return;
                }
                app.recyclebin.RecycleBinAdapter adapter = fragment.adapter;
                if (adapter.allSelected) {
                    toggleRecycleRow(adapter, fragment.actionModeCallback, position);
                    return;
                }
                fragment.dismissTask();
                AlertSheetController sheet = new AlertSheetController(activity);
                sheet.title = ((com.midatia.ezaudiocut_mt_android.db.RMClipListModel) fragment.items.get(position)).getFileName();
                sheet.addItem(activity.getString(com.midatia.ezaudiocut_mt_android.R.string.recover), false,
                        new app.recyclebin.ClipItemClickListener(fragment, position, 1));
                sheet.addItem(activity.getString(com.midatia.ezaudiocut_mt_android.R.string.delete), true,
                        new app.recyclebin.ClipItemClickListener(fragment, position, 0));
                sheet.listener = new app.recyclebin.ClipToolbarClickListener(fragment, 2);
                fragment.taskHandle = sheet.createPopup();
                fragment.taskHandle.show();
                return;
            }
            default:
                return;
        }
    }

    /** Recycle bin select mode (kinds 12 and 13): a tap toggles the row and updates the action mode's count. */
    private static void toggleRecycleRow(app.recyclebin.RecycleBinAdapter adapter, app.audio.ui.MultiSelectCallback callback, int position) {
        if (adapter.checked != null && position < adapter.checked.length) {
            adapter.checked[position] = !adapter.checked[position];
            adapter.notifyDataSetChanged();
            if (callback != null && callback.selectedCountView != null) {
                callback.updateSelectedCount(adapter.getCheckedCount(), adapter.getCount());
            }
        }
    }
}
