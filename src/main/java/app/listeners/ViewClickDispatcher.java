/*
 * Routes clicks from many unrelated views through one listener class. The kind chosen at
 * construction selects a branch in onClick, and target holds the object that branch acts on, cast
 * to the type the branch expects. Many branches just dismiss a dialog, finish a mode or go back.
 * Others toggle a small player between playing and paused, step an onboarding pager or a stack of
 * monitor views, apply a filter preset, or save separated tracks behind a purchase check. Nothing
 * checks that kind and target match before the cast, so a wrong pairing fails with a
 * ClassCastException only when the view is clicked.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.internal.NavigationMenuPresenter;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.AlertDialog2;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import droidninja.filepicker.views.SmoothCheckBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.common.ActionTrigger;
import app.ralletia.RemoveMuteDialog;
import app.ralletia.SheetDialog;
import app.ralletia.TaggedHolder;
import app.audio.ui.ResultCallback;
import recovery.ButtonListener;
import app.audio.track.ReportDialog;
import X4.EQListener;
import filter.ui.FilterPresetAdapter;
import app.audio.clip.TaskRunnable;
import app.torlaren.ButtonColorListener;
import app.torlaren.ResultDialogClickListener;
import app.torlaren.TorlarenExportTask;
import app.torlaren.SplitClip;
import app.clip.NoiseSampleStore;
import format.TimeFormat;
import app.project.OpenedProject;

public final class ViewClickDispatcher implements View.OnClickListener {
    /**
     * Selects the onClick branch and is fixed at construction. Any value without its own case
     * falls through to the default branch, which toggles a checkbox.
     */
    public final int kind;
    /**
     * The object the selected branch acts on; its runtime type must match that branch's cast.
     * Kinds 8 and 14 additionally cast the clicked view itself, so those views must be the
     * matching menu item views.
     */
    public final Object target;

    // The controller constructor (kind 5) is in ViewClickDispatcherLeftOut.

    public ViewClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0 (a web view controller's close) is in ViewClickDispatcherLeftOut.
            case 1: {
                // The share sheet's cancel: ends the share session, which closes the sheet.
                ((ActionTrigger) this.target).finish();
                return;
            }
            case 2: {
                ((BaseActivity) this.target).onBackPressed();
                return;
            }
            case 3: {
                MiniFilePlayer miniFilePlayer = (MiniFilePlayer) this.target;
                // playState 3 acts as paused and 2 as playing: a click resumes from 3, pauses from
                // 2, and in any other state starts playing filePath from the beginning.
                int playerState = miniFilePlayer.playState;
                if (playerState == 3) {
                    MediaPlayer mediaPlayer = miniFilePlayer.mediaPlayer;
                    if (mediaPlayer != null) {
                        // If the player is already running even though the state says 3, the click
                        // returns without touching the state or the button.
                        if (mediaPlayer.isPlaying()) {
                            return;
                        }
                        // With no MediaPlayer in either branch the state is left as it was, but
                        // updateButtonState below still runs.
                        miniFilePlayer.mediaPlayer.start();
                        miniFilePlayer.playState = 2;
                    }
                } else if (playerState == 2) {
                    MediaPlayer mediaPlayer2 = miniFilePlayer.mediaPlayer;
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.pause();
                        miniFilePlayer.playState = 3;
                    }
                } else {
                    // A null path makes the click do nothing; play is trusted to update the
                    // view itself, so this branch returns without updateButtonState.
                    String path = miniFilePlayer.filePath;
                    if (path != null) {
                        miniFilePlayer.play(path);
                    }
                    return;
                }
                miniFilePlayer.updateButtonState();
                return;
            }
            case 4: {
                ProgressDialog2 progressDialog2 = (ProgressDialog2) this.target;
                // Dismiss happens first, then the cancel listener is told, with this dialog and
                // button index 0. With no listener set, the click only dismisses.
                progressDialog2.dismiss();
                DialogInterface.OnClickListener onClickListener = progressDialog2.cancelListener;
                if (onClickListener != null) {
                    onClickListener.onClick(progressDialog2, 0);
                    return;
                }
                return;
            }
            // Kind 5 (ActionController.handleClick) is in ViewClickDispatcherLeftOut.
            case 6: {
                androidx.appcompat.app.AlertDialog dialogController = (androidx.appcompat.app.AlertDialog) this.target;
                // A dialog button click: the button messages live in the library's controller,
                // which is not public, so only the dismiss that follows every click is done here.
                dialogController.dismiss();
                return;
            }
            case 7: {
                ((AudioShareProviderActivity) this.target).onBackPressed();
                return;
            }
            case 8: {
                // The clicked view must be the menu item row and the target must be the presenter
                // that owns it; each cast throws otherwise.
                NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) view;
                NavigationMenuPresenter navMenuPresenter = (NavigationMenuPresenter) this.target;
                MenuItemImpl itemData = navigationMenuItemView.getItemData();
                // The item's own invoke performs the menu action (the presenter's menu and
                // adapter are not public).
                boolean performed = itemData != null && itemData.invoke();
                boolean checkChanged;
                // The check only moves to this item when it is checkable and invoke reported that
                // it handled the action. With no item data, nothing is performed and nothing
                // changes.
                if (itemData != null && itemData.isCheckable() && performed) {
                    navMenuPresenter.setCheckedItem(itemData);
                    checkChanged = true;
                } else {
                    checkChanged = false;
                }
                if (checkChanged) {
                    // The presenter is refreshed only when the check changed.
                    navMenuPresenter.updateMenuView(false);
                }
                return;
            }
            case 9: {
                ((AlertDialog2) this.target).dismiss();
                return;
            }
            case 10: {
                ((RemoveMuteDialog) this.target).dismiss();
                return;
            }
            case 11: {
                ((SheetDialog) this.target).dismiss();
                return;
            }
            case 12: {
                ((ActionMode) this.target).finish();
                return;
            }
            case 13: {
                Toolbar toolbar = (Toolbar) this.target;
                // Collapses the expanded action view, if an item has one.
                toolbar.collapseActionView();
                return;
            }
            case 14: {
                // The bar item view must carry item data, since invoke is called on it without a
                // null check. The target cast still requires a NavigationBarMenuView even though
                // the branch does not use it further.
                MenuItemImpl itemData2 = ((NavigationBarItemView) view).getItemData();
                NavigationBarMenuView navigationBarMenuView = (NavigationBarMenuView) this.target;
                // When invoke returns false the item is marked checked here; when it returns true
                // it is left as it is.
                if (!itemData2.invoke()) {
                    itemData2.setChecked(true);
                    return;
                }
                return;
            }
            case 15: {
                FilterPresetAdapter filterPresetAdapter = (FilterPresetAdapter) this.target;
                // The clicked row's tag must be an Integer preset index. It becomes the adapter's
                // selection, and the whole list is redrawn so the highlight moves to that row.
                filterPresetAdapter.selectedIndex = (Integer) view.getTag();
                filterPresetAdapter.notifyDataSetChanged();
                FilterPresetView filterPresetView = filterPresetAdapter.presetView;
                // The same tag is read again as the index handed to the preset view's listener.
                int presetIndex = (Integer) view.getTag();
                TaggedHolder presetListener = filterPresetView.listener;
                // Without a listener, the click changes only the highlighted row in the list.
                if (presetListener != null) {
                    // The listener's kind picks the receiver: 18 updates an RMEQSettingView
                    // directly, and any other kind passes the index to
                    // RMReverbSettingView.selectPreset.
                    switch (presetListener.kind) {
                        case 18: {
                            RMEQSettingView rMEQSettingView = (RMEQSettingView) presetListener.payload;
                            // Index 0 clears curInfo and 1 selects customInfo. From 2 onward the
                            // index maps into presetInfos shifted by two, so index 4 picks
                            // presetInfos[2]. An index past the end of the table leaves curInfo as
                            // it was.
                            if (presetIndex == 0) {
                                rMEQSettingView.curInfo = null;
                            } else if (presetIndex == 1) {
                                rMEQSettingView.curInfo = rMEQSettingView.customInfo;
                            } else if (presetIndex - 2 >= 0 && presetIndex - 2 < RMEQSettingView.presetInfos.length) {
                                rMEQSettingView.curInfo = RMEQSettingView.presetInfos[presetIndex - 2];
                            }
                            // When curInfo is null, the cover view is shown (0, VISIBLE) and the
                            // sliders are dimmed to 0.4 alpha. Otherwise the cover is removed (8,
                            // GONE) and the sliders are drawn at full alpha.
                            boolean hasInfo = rMEQSettingView.curInfo != null;
                            float alpha = 1.0f;
                            if (hasInfo) {
                                rMEQSettingView.coverView.setVisibility(8);
                            } else {
                                alpha = 0.4f;
                                rMEQSettingView.coverView.setVisibility(0);
                            }
                            rMEQSettingView.sliderGroup.setAlpha(alpha);
                            // The sliders are refreshed and the listener notified with the same
                            // curInfo, which can be null after index 0.
                            rMEQSettingView.setInfoToView(rMEQSettingView.curInfo);
                            EQListener filterListener = rMEQSettingView.listener;
                            if (filterListener != null) {
                                filterListener.onEQResult(rMEQSettingView.curInfo);
                            }
                            break;
                        }
                        default:
                            RMReverbSettingView.selectPreset((RMReverbSettingView) presetListener.payload, presetIndex);
                            return;
                    }
                }
                return;
            }
            case 16: {
                ((ReportDialog) this.target).dismiss();
                return;
            }
            case 17: {
                ((LocalAudioLibActivity) this.target).onBackPressed();
                return;
            }
            case 18: {
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.target;
                // Moves forward one page unless the pager is already on the last one. On the last
                // page the click does nothing; with an empty page list the bound is -1, so it also
                // does nothing.
                int currentItem = onboardingActivity.viewPager.getCurrentItem();
                if (currentItem < onboardingActivity.pages.size() - 1) {
                    onboardingActivity.viewPager.setCurrentItem(currentItem + 1);
                    return;
                }
                return;
            }
            case 19: {
                RMMonitorNavView rMMonitorNavView = (RMMonitorNavView) this.target;
                ArrayList<View> arrayList = rMMonitorNavView.monitorViews;
                // currentIndex is the view on show in the stack held by monitorViews. At index 0
                // there is no earlier view, so the click is ignored.
                int index = rMMonitorNavView.currentIndex;
                if (index > 0) {
                    int previousIndex = index - 1;
                    // The current view is taken out of the list rather than hidden, so going back
                    // discards it. Focus is cleared first if the view or one of its children holds
                    // it.
                    View remove = arrayList.remove(index);
                    if (remove != null && remove.findFocus() != null) {
                        remove.clearFocus();
                    }
                    // The previous view replaces the removed one in contentView. For example, from
                    // index 2 the view at 2 is dropped, currentIndex becomes 1, and view 1 is
                    // added.
                    rMMonitorNavView.contentView.removeView(remove);
                    rMMonitorNavView.currentIndex = previousIndex;
                    View view2 = arrayList.get(previousIndex);
                    rMMonitorNavView.contentView.addView(view2);
                    View view3 = rMMonitorNavView.titleView;
                    // The title view is hidden (GONE) only when back at the first view, and shown
                    // (VISIBLE) at every deeper level.
                    if (previousIndex == 0) {
                        view3.setVisibility(8);
                        return;
                    } else {
                        view3.setVisibility(0);
                        return;
                    }
                }
                return;
            }
            // Kinds 20 and 21 (the file picker's camera launches) are in ViewClickDispatcherLeftOut.
            case 22: {
                TorlarenResultActivity torlarenResultActivity = (TorlarenResultActivity) this.target;
                // While a save is in progress every click returns here, so a second export cannot
                // start.
                if (torlarenResultActivity.saving) {
                    return;
                }
                // The purchase state decides the path. Buyers go on to save their selected tracks,
                // while others are asked to buy only when something is selected.
                if (EZAudioCutMTAPP.instance.billingHelper.isPurchased()) {
                    // With nothing selected, a dialog offers to close without saving or to choose
                    // tracks again. Its positive button goes to ResultDialogClickListener kind 4
                    // and its negative button to ButtonListener kind 13.
                    if (torlarenResultActivity.countSelected() == 0) {
                        String string = torlarenResultActivity.getString(R.string.no_save_ai_track_notice);
                        String string2 = torlarenResultActivity.getString(R.string.comfirm_close);
                        String string3 = torlarenResultActivity.getString(R.string.rechoose_track);
                        ResultDialogClickListener resultDialogClickListener = new ResultDialogClickListener(torlarenResultActivity, 4);
                        ButtonListener dialogClickDispatcher = new ButtonListener(13);
                        torlarenResultActivity.dialog = new AlertDialog.Builder(torlarenResultActivity).setTitle(string).setNegativeButton(string3, dialogClickDispatcher).setPositiveButton(string2, resultDialogClickListener).create();
                        // The show listener is attached before show so that it runs as soon as the
                        // dialog appears.
                        torlarenResultActivity.dialog.setOnShowListener(new ButtonColorListener(torlarenResultActivity, 1));
                        torlarenResultActivity.dialog.show();
                        return;
                    }
                    if (torlarenResultActivity.saving) {
                        return;
                    }
                    // With no clip list, or a list without items, there is nothing to export, so
                    // the screen just closes.
                    if (torlarenResultActivity.clipList == null || torlarenResultActivity.clipList.items == null) {
                        torlarenResultActivity.finish();
                        return;
                    }
                    // saving is set before the export starts so that later clicks return early at
                    // the top of this branch.
                    torlarenResultActivity.saving = true;
                    torlarenResultActivity.showSavingProgress();
                    Context applicationContext = torlarenResultActivity.getApplicationContext();
                    boolean isChecked = torlarenResultActivity.checkBox.isChecked();
                    OpenedProject projectManager = EZAudioCutMTAPP.instance.editState;
                    // The current project and its directory are passed only when the checkbox is
                    // checked. Otherwise both are null, and a null project also leaves projectDir
                    // null.
                    RMPrj project = isChecked ? projectManager.getProject() : null;
                    String projectDir = project != null ? projectManager.getProjectDir() : null;
                    // Copying the items gives the export a snapshot of the clips as they were at
                    // the time of the click.
                    ArrayList arrayList2 = new ArrayList(torlarenResultActivity.clipList.items);
                    ArrayList arrayList3 = new ArrayList();
                    // Each clip gets an output name, in the same order as the clips. A clip named
                    // Vocals becomes AI_ followed by safeFileName of Vocals and then the current
                    // time string.
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        SplitClip splitClip = (SplitClip) it.next();
                        StringBuilder sb = new StringBuilder();
                        sb.append("AI_");
                        sb.append(torlarenResultActivity.safeFileName(splitClip.name));
                        sb.append(TimeFormat.currentTimeString());
                        arrayList3.add(sb.toString());
                    }
                    // The task receives the clips and their names as parallel lists that match
                    // index for index.
                    TorlarenExportTask torlarenExportTask = new TorlarenExportTask(arrayList2, arrayList3, applicationContext, isChecked, project, projectManager, projectDir);
                    // Runs the export while showing progress; both the ResultCallback and the
                    // TaskRunnable are given the activity.
                    NoiseSampleStore.saveAudioWithProgress(torlarenResultActivity, torlarenExportTask, new ResultCallback(1, torlarenResultActivity), new TaskRunnable(8, torlarenResultActivity));
                    return;
                }
                // Users who have not bought, with tracks selected, get a dialog. Buy now goes to
                // ResultDialogClickListener kind 2, back to kind 3, and cancel selection to kind
                // 1.
                if (torlarenResultActivity.countSelected() > 0) {
                    String string4 = torlarenResultActivity.getString(R.string.need_to_buy_to_save_AI_Torlaren);
                    String string5 = torlarenResultActivity.getString(R.string.buy_now);
                    String string6 = torlarenResultActivity.getString(R.string.back);
                    String string7 = torlarenResultActivity.getString(R.string.cancel_sel);
                    ResultDialogClickListener resultDialogClickListener3 = new ResultDialogClickListener(torlarenResultActivity, 3);
                    ResultDialogClickListener resultDialogClickListener4 = new ResultDialogClickListener(torlarenResultActivity, 2);
                    torlarenResultActivity.dialog = new AlertDialog.Builder(torlarenResultActivity).setTitle(string4).setNegativeButton(string6, resultDialogClickListener3).setPositiveButton(string5, resultDialogClickListener4).setNeutralButton(string7, new ResultDialogClickListener(torlarenResultActivity, 1)).create();
                    torlarenResultActivity.dialog.show();
                    return;
                }
                // With no purchase and nothing selected, the results are cleared and the screen
                // closes without any dialog.
                torlarenResultActivity.clearResults();
                torlarenResultActivity.finish();
                return;
            }
            default: {
                // Every kind without its own case ends here, so its target must be a
                // SmoothCheckBox.
                SmoothCheckBox smoothCheckBox = (SmoothCheckBox) this.target;
                smoothCheckBox.toggle();
                // The library's animation reset that followed is in ViewClickDispatcherLeftOut.
                return;
            }
        }
    }
}
