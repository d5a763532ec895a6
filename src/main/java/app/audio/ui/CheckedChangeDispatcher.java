/*
 * Routes a radio-group selection change to one of several hosts, chosen by kind, and applies that
 * host's reaction. The possible reactions are refiltering an audio list by source type, swapping
 * visible panels, saving a choice to shared preferences, or replacing the recycle-bin fragment.
 * Each branch casts target to the type it expects, so kind and target must be paired correctly
 * when the listener is built. The list branches reuse the host's shown list in place and then ask
 * the host's adapter to redraw. The preference branches write through
 * SettingsHolder.instance.preferences with a synchronous commit.
 */
package app.audio.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMicSimilatorView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import app.audio.source.OperationType;
import app.audio.track.ReportDialog;
import app.recyclebin.RecycleAudioFragment;
import app.recyclebin.RecycleClipFragment;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

// Radio-group listener shared by several screens; kind tells which type of host target is.
public final class CheckedChangeDispatcher implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Host object of the type that kind selects; it is cast without a check in onCheckedChanged,
	 * so a mismatched pair raises ClassCastException on the first change.
	 */
	public final Object target;
	/**
	 * 0 is the audio list fragment, 1 the share provider activity, 2 the report dialog, 3 the
	 * local audio library, 4 the mic simulator view and 5 the monitor view; any other value is
	 * treated as the recycle bin activity.
	 */
	public final int kind;

	public CheckedChangeDispatcher(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (kind) {
			case 0:
				final AudioListFragment audioListFragment = (AudioListFragment) target;
				// Comparing against the stored id skips refiltering and redrawing when the same
				// button is reported again.
				if (audioListFragment.selectedTypeId != checkedId) {
					audioListFragment.selectedTypeId = checkedId;
					audioListFragment.filterAudioList();
					audioListFragment.updateViews();
					// The adapter may still be null before the list is set up, so it is checked
					// before the redraw.
					SelectableListAdapter adapter = audioListFragment.audioAdapter;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				return;
			case 1:
				final AudioShareProviderActivity audioShareProviderActivity = (AudioShareProviderActivity) this.target;
				if (audioShareProviderActivity.checkedId != checkedId) {
					audioShareProviderActivity.checkedId = checkedId;
					// An id outside the four type buttons leaves sourceType null, which means
					// every model is shown unfiltered.
					OperationType sourceType = null;
					if (checkedId == R.id.typeImportID) {
						sourceType = OperationType.IMPORT;
					} else if (checkedId == R.id.typeRecordID) {
						sourceType = OperationType.RECORD;
					} else if (checkedId == R.id.typeDownloadID) {
						sourceType = OperationType.DOWNLOAD;
					} else if (checkedId == R.id.typeExportID) {
						sourceType = OperationType.EXPORT;
					}
					ArrayList<RMAudioListModel> allAudios = audioShareProviderActivity.allModels;
					if (allAudios != null) {
						if (sourceType == null) {
							// With no type, the shown list becomes the very same object as the
							// full list; nothing is copied.
							audioShareProviderActivity.audioList = allAudios;
						} else {
							// If the shown list is currently the full list itself, it is detached
							// first; clearing it in place would otherwise empty allModels too, and
							// the loop below would find nothing.
							if (audioShareProviderActivity.audioList == allAudios) {
								audioShareProviderActivity.audioList = null;
							}
							// Otherwise the earlier filtered list is reused and cleared, so the
							// adapter keeps reading the same object.
							ArrayList<RMAudioListModel> filtered = audioShareProviderActivity.audioList;
							if (filtered == null) {
								audioShareProviderActivity.audioList = new ArrayList<>();
							} else {
								filtered.clear();
							}
							for (int i = 0; i < audioShareProviderActivity.allModels.size(); i++) {
								RMAudioListModel model = (RMAudioListModel) audioShareProviderActivity.allModels.get(i);
								// A model matches when its source-type string equals the enum's
								// code; for example, the record button keeps only models whose
								// getSouceType equals OperationType.RECORD.code.
								if (model.getSouceType().equals(sourceType.code)) {
									audioShareProviderActivity.audioList.add(model);
								}
							}
						}
					}
					// The redraw runs whenever the adapter exists, even when allModels was null
					// and nothing was filtered.
					RecyclerView.Adapter adapter = audioShareProviderActivity.adapter;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				return;
			case 2:
				final ReportDialog reportDialog = (ReportDialog) this.target;
				// The two panels swap using INVISIBLE rather than GONE, so the hidden one keeps
				// its layout space; any other id changes nothing.
				if (checkedId == R.id.trackFilterRB) {
					reportDialog.filterView.setVisibility(View.VISIBLE);
					reportDialog.pitchView.setVisibility(View.INVISIBLE);
				} else if (checkedId == R.id.trackPitchRB) {
					reportDialog.filterView.setVisibility(View.INVISIBLE);
					reportDialog.pitchView.setVisibility(View.VISIBLE);
				}
				return;
			case 3:
				final LocalAudioLibActivity localAudioLibActivity = (LocalAudioLibActivity) this.target;
				if (localAudioLibActivity.selectedTypeId != checkedId) {
					localAudioLibActivity.selectedTypeId = checkedId;
					// Same filtering as kind 1: a null type shares allAudioList directly,
					// otherwise a separate list is refilled after being detached from the full
					// list.
					ArrayList<RMAudioListModel> allAudios = localAudioLibActivity.allAudioList;
					if (allAudios != null) {
						OperationType sourceType = null;
						if (checkedId == R.id.typeImportID) {
							sourceType = OperationType.IMPORT;
						} else if (checkedId == R.id.typeRecordID) {
							sourceType = OperationType.RECORD;
						} else if (checkedId == R.id.typeDownloadID) {
							sourceType = OperationType.DOWNLOAD;
						} else if (checkedId == R.id.typeExportID) {
							sourceType = OperationType.EXPORT;
						}
						if (sourceType == null) {
							localAudioLibActivity.audioList = allAudios;
						} else {
							if (localAudioLibActivity.audioList == allAudios) {
								localAudioLibActivity.audioList = null;
							}
							ArrayList<RMAudioListModel> filtered = localAudioLibActivity.audioList;
							if (filtered == null) {
								localAudioLibActivity.audioList = new ArrayList<>();
							} else {
								filtered.clear();
							}
							for (int i = 0; i < localAudioLibActivity.allAudioList.size(); i++) {
								RMAudioListModel model = localAudioLibActivity.allAudioList.get(i);
								if (model.getSouceType().equals(sourceType.code)) {
									localAudioLibActivity.audioList.add(model);
								}
							}
						}
					}
					if (localAudioLibActivity.audioAdapter != null) {
						if (localAudioLibActivity.selectedModel != null) {
							// Find the selected audio again in the newly shown list
							String selectedKey = localAudioLibActivity.selectedModel.getUuid() + "."
									+ localAudioLibActivity.selectedModel.getFileType();
							ArrayList<RMAudioListModel> shownList = localAudioLibActivity.audioList;
							int size = shownList.size();
							// If the selected audio is not in the new list, selectedPosition
							// becomes -1.
							localAudioLibActivity.selectedPosition = -1;
							for (int i = 0; i < size; i++) {
								RMAudioListModel model = shownList.get(i);
								// Identity is uuid plus "." plus file type, so the selected audio
								// keeps its highlight at a new index; for example, an item at 5 in
								// the full list that is the first record item becomes position 0.
								if ((model.getUuid() + "." + model.getFileType()).equals(selectedKey)) {
									localAudioLibActivity.selectedPosition = i;
									break;
								}
							}
						} else {
							// With no selected model there is no position to keep.
							localAudioLibActivity.selectedPosition = -1;
						}
						localAudioLibActivity.audioAdapter.notifyDataSetChanged();
					}
				}
				return;
			case 4:
				// The RR button stores SimulatorType 1 and the LL button stores 0; any other id
				// writes nothing, but the view is still told to refresh.
				if (checkedId == R.id.micSimulatorRRID) {
					// commit() writes synchronously, so the value is stored before the view is
					// notified.
					final SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
					editor.putInt("SimulatorType", 1);
					editor.commit();
				} else if (checkedId == R.id.micSimulatorLLID) {
					final SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
					editor.putInt("SimulatorType", 0);
					editor.commit();
				}
				((RMMicSimilatorView) this.target).notifyStatusChanged();
				break;
			case 5:
				final RMMonitorView rmMonitorView = (RMMonitorView) this.target;
				// The chosen panel index is saved as MTSettingIndex, 0 for mic and 1 for tempo;
				// GONE removes the other panel from the layout entirely.
				if (checkedId == R.id.micSettingID) {
					rmMonitorView.micSettingView.setVisibility(View.VISIBLE);
					rmMonitorView.metronomeSettingView.setVisibility(View.GONE);
					final SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
					editor.putInt("MTSettingIndex", 0);
					editor.commit();
				} else if (checkedId == R.id.tempoSettingID) {
					rmMonitorView.micSettingView.setVisibility(View.GONE);
					rmMonitorView.metronomeSettingView.setVisibility(View.VISIBLE);
					final SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
					editor.putInt("MTSettingIndex", 1);
					editor.commit();
				}
				break;
			default:
				// Reached for every kind not listed above.
				final RecycleBinActivity recycleBinActivity = (RecycleBinActivity) this.target;
				if (checkedId == R.id.clipID) {
					FragmentManager supportFragmentManager = recycleBinActivity.getSupportFragmentManager();
					// Calling getClass() on the manager throws NullPointerException if it is null,
					// before any transaction starts.
					supportFragmentManager.getClass();
					recycleBinActivity.transaction = supportFragmentManager.beginTransaction();
					// A fresh fragment is built on every selection and stored on the activity,
					// replacing whatever occupied fragmentID.
					RecycleClipFragment clipFragment = recycleBinActivity.clipFragment = new RecycleClipFragment();
					recycleBinActivity.transaction.replace(R.id.fragmentID, clipFragment, null);
					// commit() schedules the transaction rather than running it at once, so the
					// hasItems calls below ask the new fragment before it is attached.
					recycleBinActivity.transaction.commit();
					RecycleClipFragment clipForClear = recycleBinActivity.clipFragment;
					// Delete-all and select buttons are enabled only when the newly created fragment
					// reports items.
					recycleBinActivity.setDeleteEnabled(clipForClear != null && clipForClear.hasItems());
					RecycleClipFragment clipForRestore = recycleBinActivity.clipFragment;
					recycleBinActivity.setSelectEnabled(clipForRestore != null && clipForRestore.hasItems());
					RecycleClipFragment shownClip = recycleBinActivity.clipFragment;
					// The activity's newStudio value is handed to the clip fragment each time the
					// clip tab is shown.
					shownClip.newClips = recycleBinActivity.newStudio;
					// Icons are reloaded and the list redrawn only when the fragment already has
					// its adapter.
					if (shownClip.adapter != null) {
						shownClip.loadIcon();
						final RecycleClipFragment refreshedClip = recycleBinActivity.clipFragment;
						refreshedClip.adapter.notifyDataSetChanged();
					}
				} else if (checkedId == R.id.audioID) {
					// Same replace-then-enable sequence as the clip branch, using the audio
					// fragment; no extra data is passed to it.
					final FragmentManager supportFragmentManager = recycleBinActivity.getSupportFragmentManager();
					supportFragmentManager.getClass();
					recycleBinActivity.transaction = supportFragmentManager.beginTransaction();
					RecycleAudioFragment audioFragment = recycleBinActivity.audioFragment = new RecycleAudioFragment();
					recycleBinActivity.transaction.replace(R.id.fragmentID, audioFragment, null);
					recycleBinActivity.transaction.commit();
					RecycleAudioFragment audioForClear = recycleBinActivity.audioFragment;
					recycleBinActivity.setDeleteEnabled(audioForClear != null && audioForClear.hasItems());
					RecycleAudioFragment audioForRestore = recycleBinActivity.audioFragment;
					recycleBinActivity.setSelectEnabled(audioForRestore != null && audioForRestore.hasItems());
				}
				return;
		}
	}
}
