/*
 * Dispatches one dialog button click to an action chosen by kind, with target cast to the type
 * that action needs. Kinds 4 and 6 to 8 set a stop flag and cancel or interrupt a worker. Kinds 5
 * and 9 cancel a download and then run the finish handler. Kinds 10, 11 and the default delete
 * recycle-bin entries. Kind 0 opens a URL, and kind 1 records the chosen item.
 */
package app.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.ralletia.NoiseReductionJob;
import app.ralletia.WorkflowState;
import app.export.ExportDelegate;
import prefs.PrefsUtil;
import app.recyclebin.RecycleAudioFragment;
import app.recyclebin.RecycleClipFragment;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One click listener serves many dialogs; kind picks the action and the type that target is cast
 * to. The mobile-ads SDK roles (kinds 2 and 3 with the constructor that picks 3) are in
 * DialogConfirmListenerLeftOut.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. A kind without its own case falls to the clip-deletion
     * default, so target must then be a RecycleClipFragment or the cast fails.
     */
    public final int kind;
    public final Object target;

    public DialogConfirmListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
		case 0:
			// target is the URL string, and UpdateChecker.activity must be set. The haveNewVersion
			// flag is cleared only after startActivity returns, so an exception there leaves the
			// flag set.
			Uri uri = Uri.parse((String) target);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			UpdateChecker.activity.startActivity(intent);
			// 设置读取过
			PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "haveNewVersion", false);
			return;

		// which is the clicked list position, or a negative DialogInterface button constant for a
		// button press.
		case 1:
			((AtomicInteger) target).set(which); return;

		case 4:
			// 点击了 停止导出
			ExportDelegate exporter= (ExportDelegate) target;
			// stopped is set even when no worker exists, and the worker is cancelled only if
			// present.
			exporter.stopped = true;
			if (exporter.worker != null)
				exporter.worker.cancel();
			return;
		case 5:
			AudioListFragment audioListFragment= (AudioListFragment) target;
			// A downloadId of 0 means no download is running; in that case only the finish handler
			// runs, with inputAudioUuid.
			if (audioListFragment.downloadId != 0) {
				audioListFragment.downloadRequestId = audioListFragment.downloadRequestId + 1;
				download.Downloader.cancel(audioListFragment.downloadId);
				audioListFragment.downloadId = 0;
			}
			audioListFragment.onDownloadFinished(audioListFragment.inputAudioUuid);
			return;
		// Setting the flag before the interrupt means the worker, woken by the interrupt, already
		// finds cancelled true; kinds 7 and 8 use the same order.
		case 6:
			((NoiseReductionJob) target).cancelled = true;
			Thread nrThread = ((NoiseReductionJob) target).worker;
			if (nrThread != null ) {
				nrThread.interrupt();
			}
			return;
		case 7:
			((WorkflowState) target).cancelled = true;
			Thread saveAudioThread = ((WorkflowState) target).worker;
			if (saveAudioThread != null) {
				saveAudioThread.interrupt();
			}
			return;
		case 8:
			((FolderZipProcess) target).cancelled.set(true);
			// Here the flag is an atomic boolean, set in the same way before the interrupt.
			Thread folderImportThread = ((FolderZipProcess) target).worker;
			if (folderImportThread != null ) {
				folderImportThread.interrupt();
			}
			return;
		case 9:
		{
			ImportAudioActivity importAudioActivity = (ImportAudioActivity) target;
			if (importAudioActivity.downloadId != 0) {
				// Matches kind 5 but logs whether a download id was present; onDownloadFinished
				// runs either way, with importSource.
				importAudioActivity.downloadSerial = importAudioActivity.downloadSerial + 1;
				download.Downloader.cancel(importAudioActivity.downloadId);
				importAudioActivity.downloadId = 0;
				Log.e("ImportAudioActivity", "用户取消下载");
			} else {
				Log.e("ImportAudioActivity", "用户取消下载 失败，没有mDownloadID");
			}
			importAudioActivity.onDownloadFinished(importAudioActivity.importSource);
		}
			return;
		case 10:
			// 点击了删除按钮
			RecycleAudioFragment recycleAudioFragment= (RecycleAudioFragment) target;
			// Deletion runs only when the activity, the list view, the list and the adapter are all
			// non-null.
			if (recycleAudioFragment.getActiveActivity() != null && recycleAudioFragment.listView != null && recycleAudioFragment.items != null && recycleAudioFragment.adapter != null) {
				// Only the checked rows, as returned by getCheckedUuids, are submitted.
				recycleAudioFragment.submitUuids(recycleAudioFragment.getCheckedUuids(), true);
			}
			return;
		case 11:
			// 点击了批量删除的确定按钮
		{
			RecycleBinActivity recycleBinActivity = (RecycleBinActivity) target;
			// The bulk action follows the selected segment: audioID empties the audio list, clipID
			// the clip list, and any other selection does nothing. The HashSet removes duplicate
			// uuids, and updateToolsState runs even when the list was empty.
			if (recycleBinActivity.segmentedGroup.getCheckedRadioButtonId() == R.id.audioID) {
				// 当前是音频Fragment
				RecycleAudioFragment mRecycleAudioFragment = recycleBinActivity.audioFragment;
				if (mRecycleAudioFragment.hasItems()) {
					Iterator<RMAudioListModel> iterator = mRecycleAudioFragment.items.iterator();
					Set<String> set = new HashSet<>();
					while (iterator.hasNext()) {
						set.add(iterator.next().getUuid());
					}
					mRecycleAudioFragment.submitUuids((HashSet) set, true);
				}
				recycleBinActivity.updateToolsState();
			} else if (recycleBinActivity.segmentedGroup.getCheckedRadioButtonId() == R.id.clipID) {
				// 当前是片段Fragment
				RecycleClipFragment recycleClipFragment = recycleBinActivity.clipFragment;
				if (recycleClipFragment.hasItems()) {
					Iterator<RMClipListModel> iterator = recycleClipFragment.items.iterator();
					Set<String> set = new HashSet<>();
					while (iterator.hasNext()) {
						set.add(iterator.next().getUuid());
					}
					recycleClipFragment.submitUuids((HashSet) set, true);
				}
				recycleBinActivity.updateToolsState();
			}
		}
			return;
		default:
			RecycleClipFragment recycleClipFragment = (RecycleClipFragment) target;
			// Same guards as kind 10, applied to the clip fragment.
			if (recycleClipFragment.getActiveActivity() == null || recycleClipFragment.listView == null || recycleClipFragment.items == null || recycleClipFragment.adapter == null) {
				return;
			}
			recycleClipFragment.submitUuids(recycleClipFragment.getCheckedUuids(), true);
			return;
		}
	}
}
