/*
 * Turns a click on the audio list screen into one action, picked by the action id fixed at
 * construction. Ids 0 and 1 open the settings and server recorder screens through ActivityHelper.
 * Id 2 shows a download-settings dialog whose OK button goes to MultiActionClickListener with
 * action 0. Id 3 starts multi-select with an action mode. Id 4 moves the selected items to the
 * recycle state, and any other id hands them to the share sheet. Every branch reads and writes the
 * fragment's public fields directly, so each result depends on the fragment's state at click time.
 */
package app.audio.ui;

import app.common.ShareTools;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.DownloadDialog;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingActivity;

import dialogs.DialogDismissListener;

import app.recordui.ActivityHelper;

import java.util.ArrayList;
import java.util.Date;

public final class AudioListClickListener implements View.OnClickListener {
    public final AudioListFragment fragment;
    /**
     * Ids 0 to 4 have their own branches; every other value falls to the share branch.
     */
    public final int actionId;

    public AudioListClickListener(AudioListFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        int id = this.actionId;
        switch (id) {
            case 0: {
                Context context = this.fragment.getContext();
                Intent intent = new Intent();
                intent.setClass(context, SettingActivity.class);
                new ActivityHelper(this.fragment.getActivity()).startActivityWithAd(intent);
                break;
            }

            case 1: {
                Context context = this.fragment.getContext();
                Intent intent = new Intent();
                intent.setClass(context, ServerRecorderActivity.class);
                new ActivityHelper(this.fragment.getActivity()).startActivityWithAd(intent);
                // Called right after the start request so that the present/empty animation pair
                // applies to that transition.
                this.fragment.getActivity().overridePendingTransition(R.anim.present, R.anim.empty);
                break;
            }

            case 2: {
                AudioListFragment fragment = this.fragment;
                Context context = fragment.getContext();
                // A detached fragment or a missing context ends the click silently, because the
                // dialog needs a live window context.
                if (!fragment.isAdded() || context == null) {
                    return;
                }

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                DownloadDialog downloadDialog =
                        new DownloadDialog(context, R.style.FilterGainDialog);
                downloadDialog.addContentView(
                        inflater.inflate(R.layout.dialog_download_setting, null),
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                downloadDialog.setCanceledOnTouchOutside(false);
                // Kept on the fragment before showing so that the OK handler can drop the
                // reference when it dismisses this same dialog.
                fragment.downloadSettingDialog = downloadDialog;
                downloadDialog.setOnDismissListener(
                        new DialogDismissListener(fragment, downloadDialog, 1));
                downloadDialog.okButton.setOnClickListener(
                        new MultiActionClickListener(this.fragment, 0, downloadDialog));
                // show() can throw BadTokenException if the window went away after the click. The
                // field is cleared only while it still points at this dialog, so a newer dialog
                // stays referenced.
                try {
                    downloadDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    Log.w("AudioList", "Skip download settings after window was detached", e);
                    if (fragment.downloadSettingDialog == downloadDialog) {
                        fragment.downloadSettingDialog = null;
                    }
                }
                break;
            }

            case 3: {
                // With no adapter or an empty list, nothing happens and selection mode is not
                // entered.
                if ((this.fragment.audioAdapter != null) && (this.fragment.audioAdapter.getItemCount()>0) ){
                    this.fragment.audioAdapter.setSelectionMode(true);
                    this.fragment.selectionCallback = new MultiSelectCallback(0,this.fragment);
                    this.fragment.actionMode = this.fragment.recyclerView.startActionMode(this.fragment.selectionCallback);
                }
                break;
            }

            case 4: {
                AudioListFragment fragment = this.fragment;
                ArrayList<Integer> selected = fragment.audioAdapter.getSelectedPositions();
                // A null or empty selection does nothing, and the action mode stays open.
                if (selected != null && selected.size() != 0) {
                    // Walks from the last selected position to the first, so removing an entry
                    // does not move the ones still to be handled. With [1, 3], removing 3 first
                    // leaves index 1 valid, while removing 1 first would shift the old item 3 to
                    // index 2.
                    for (int i = selected.size() - 1; i >= 0; --i) {
                        int realIndex = selected.get(i);
                        RMAudioListModel item = (RMAudioListModel) fragment.audioList.get(realIndex);
                        // A soft delete: the item is flagged as recycled, stamped with the
                        // deletion time and saved through the DAO. It is not removed from storage.
                        item.setRecycle(true);
                        item.setDeleteDate(new Date());
                        EZAudioCutMTAPP.instance.getAudioDao().update(item);
                        fragment.audioList.remove(realIndex);
                    }

                    // The cleanup runs only after at least one item was recycled: it leaves
                    // selection mode, reloads the list, updates the navigation, hides the
                    // selection toolbar and ends the action mode.
                    fragment.audioAdapter.setSelectionMode(false);
                    fragment.reloadList();
                    ((MainActivity) fragment.getActivity()).updateNavVisibility(Boolean.FALSE);
                    fragment.audioSeletedTool.setVisibility(View.GONE);
                    if (fragment.actionMode != null) {
                        fragment.actionMode.finish();
                    }

                }
                break;
            }

            default:
                AudioListFragment fragment = this.fragment;
                ArrayList<Integer> selected = fragment.audioAdapter.getSelectedPositions();
                if (selected != null && selected.size() != 0) {
                    ArrayList<RMAudioListModel> result = new ArrayList<RMAudioListModel>();
                    // Forward order keeps the shared items in the order of the selected positions.
                    for (int i = 0; i < selected.size(); ++i) {
                        int realIndex = selected.get(i);
                        RMAudioListModel item = (RMAudioListModel) fragment.audioList.get(realIndex);
                        result.add(item);
                    }

                    ShareTools.showShareSheet(fragment.getActivity(), result);
                }
                break;
        }
    }
}
