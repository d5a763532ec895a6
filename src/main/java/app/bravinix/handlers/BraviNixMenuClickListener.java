/*
 * Routes clicks from the BraviNixActivity editor's toolbars to one behavior fixed by actionType: 0
 * to 18 each have a case, and any other value toggles the effects view. Editing cases check isBusy
 * and a loaded project from the static getPrj, pause the recording binder's playback around the
 * project call, resume it and refresh the views. Paste and merge return integer codes that are
 * turned into toast messages. The monitor and operate-setting bubbles are built on first use and
 * kept on the activity, then resized and shown again on each click.
 */
package app.bravinix.handlers;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import android.widget.Toast;
import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.thirdparty.BubbleRelativeLayout;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.EditOperateSettingView;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;
import com.midatia.ezaudiocut_mt_android.ui.common.SeekBarListener;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.lang.ref.WeakReference;

import app.helper.ClipInsertHelper;
import app.common.NoticeHudManager;
import app.ui.bubble.BubblePopupWindow;
import dimen.DimenUtil;

public final class BraviNixMenuClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values without a case reach the effects-view toggle after the
     * switch.
     */
    public final int actionType;
    /**
     * Every branch reads and writes state on this activity, while the project comes from the
     * static BraviNixActivity.getPrj.
     */
    public final BraviNixActivity activity;

    public BraviNixMenuClickListener(BraviNixActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Fallback message: a paste or merge code of 2 keeps this clip-limit text, because the
        // case for 2 only breaks.
        int messageId = R.string.edit_failed_clip_limit;
        switch (actionType) {
            case 0: {
                BraviNixActivity braviNixActivity = activity;
                // Built once and cached on the activity; later clicks reuse the same bubble and
                // nav view, which is also held through a WeakReference.
                if (braviNixActivity.monitorDialog == null) {
                    braviNixActivity.monitorDialog = new BubblePopupWindow(braviNixActivity);
                    RMMonitorNavView monitorNavView = new RMMonitorNavView(braviNixActivity);
                    braviNixActivity.monitorNavRef = new WeakReference<>(monitorNavView);
                    BubblePopupWindow popup = braviNixActivity.monitorDialog;
                    (popup.bubble = new BubbleRelativeLayout(popup.context)).setBackgroundColor(0);
                    popup.bubble.addView(monitorNavView);
                    popup.setContentView(popup.bubble);
                }
                // Both rectangles are filled in screen coordinates, so the difference of their
                // centers is a horizontal offset inside the toolbar.
                Rect rect = new Rect();
                Rect anchorRect = new Rect();
                braviNixActivity.topToolbar.headphoneBtn.getGlobalVisibleRect(rect);
                braviNixActivity.topToolbar.getGlobalVisibleRect(anchorRect);
                // Arrow position is measured from the top toolbar's center to the monitor
                // button's center; the popup drops down from the toolbar's left edge. For example,
                // button center 300 and container center 540 give offset -240, and a 1080 px
                // toolbar gives arrowX 540 - 240 = 300.
                int offsetX = rect.centerX() - anchorRect.centerX();
                int arrowX = anchorRect.width() / 2 + offsetX;
                // The bubble is 60% of the toolbar's width, so 1080 gives 648, and it is as tall
                // as the track control.
                int popupWidth = (int)((double)braviNixActivity.topToolbar.getWidth() * 0.6);
                int popupHeight = braviNixActivity.trackControl.getHeight();
                PopupWindow popupWindow = braviNixActivity.monitorDialog;
                // Size is set on every show, so changes to the toolbar or track control since the
                // last click are picked up.
                popupWindow.setWidth(popupWidth);
                popupWindow.setHeight(popupHeight);
                // Shown anchored to the top toolbar with the arrow at arrowX, after which
                // onPopupShown is called on the activity.
                braviNixActivity.monitorDialog.showBubble(braviNixActivity.topToolbar, 80, arrowX);
                braviNixActivity.onPopupShown();
                return;
            }
            case 1: {
                BraviNixActivity braviNixActivity = activity;
                // Jumping back is allowed only when no track operation is running, a project
                // exists and the editor is idle (mode 1).
                if (braviNixActivity.trackControl.getInOperate() || BraviNixActivity.getPrj() == null || braviNixActivity.getMode() != 1) return;
                long headPos = BraviNixActivity.getPrj().getHeadCursorPos();
                // getTrackPreBegin on the active track, given the head position, supplies the
                // target, which is then clamped to the project's start and end.
                long preBegin = BraviNixActivity.getPrj().getTrackPreBegin(BraviNixActivity.getPrj().getActiveTrackIndex(), headPos);
                // Clamp example: with start 0 and end 100000, a target of 120000 becomes 100000
                // and a target of -5 becomes 0.
                long newPos = Math.max(BraviNixActivity.getPrj().getPrjStart(), Math.min(BraviNixActivity.getPrj().getPrjEnd(), preBegin));
                BraviNixActivity.getPrj().setHeadCursorPos(newPos);
                long unitPos = BraviNixActivity.getPrj().getCurUnitPos();
                // The visible window spans curUnitPos to curUnitPos + pageRange, and a cursor
                // sitting on either edge counts as visible.
                long pageRange = BraviNixActivity.getPrj().getPageRange();
                // Scroll so the cursor is centered when it left the visible page
                if (newPos < unitPos || newPos > unitPos + pageRange) {
                    // Centering example: newPos 50000 with pageRange 20000 gives 40000; the result
                    // is then clamped to 0..prjEnd - pageRange, so prjEnd 45000 turns it into
                    // 25000, and a project shorter than one page pins it to 0.
                    long newUnitPos = newPos - pageRange / 2L;
                    newUnitPos = Math.max(0L, Math.min(Math.max(0L, BraviNixActivity.getPrj().getPrjEnd() - pageRange), newUnitPos));
                    BraviNixActivity.getPrj().setCurUnitPos(newUnitPos);
                }
                MTTrackControl trackControl = braviNixActivity.trackControl;
                // The tracks scroll to the page the time line now shows.
                trackControl.restoreScrollPosition();
                // Tracks, toolbar, time label and playhead are redrawn for the new cursor, and the
                // level meters are set to zero.
                trackControl.refreshAll();
                braviNixActivity.refreshToolbar();
                braviNixActivity.updateTimeLabel();
                braviNixActivity.updatePlayhead();
                braviNixActivity.updateLevels((short)0, (short)0);
                return;
            }
            case 2: {
                // Stop, play and record hand off entirely to the activity.
                activity.stopPlayback();
                return;
            }
            case 3: {
                activity.onPlayClick();
                return;
            }
            case 4: {
                activity.onRecordClick();
                return;
            }
            case 5: {
                BraviNixActivity braviNixActivity = activity;
                // Import starts only when idle, and playback is stopped before startImport is
                // called.
                if (braviNixActivity.isBusy()) return;
                braviNixActivity.stopPlayback();
                braviNixActivity.startImport(null, null, false);
                return;
            }
            case 6: {
                BraviNixActivity braviNixActivity = activity;
                if (braviNixActivity.isBusy() || BraviNixActivity.getPrj() == null) return;
                // Picks the first selected object; an index of -1 for either the object or the
                // track means nothing is selected, and the edit is dropped.
                RMAudioIndexInfo info = BraviNixActivity.getPrj().getFirstActiveObj();
                if (info == null || info.nObjIdx == -1 || info.nTrkIdx == -1) return;
                MTTrackControl trackControl = braviNixActivity.trackControl;
                // When the waveform view exists and its scale is positive, it is scrolled to its
                // own current offsets, which re-sends the current position with a scroll source.
                if (trackControl.trackWavView != null && !(trackControl.secondsPerDip <= 0.0f)) {
                    ScrollSource scrollSource = trackControl.trackWavView.getCurrentScrollSource();
                    // An unknown source is replaced with USER_DECELERATION when the view is busy
                    // and with PROGRAMMATIC otherwise.
                    if (scrollSource == null || scrollSource == ScrollSource.UNKNOWN) {
                        scrollSource = trackControl.trackWavView.isBusy() ? ScrollSource.USER_DECELERATION : ScrollSource.PROGRAMMATIC;
                    }
                    trackControl.trackWavView.scrollToDip(trackControl.trackWavView.getContentOffsetXDip(), trackControl.trackWavView.getContentOffsetYDip(), scrollSource);
                }
                // Playback and the stream engine are halted before editActiveClip(false) runs.
                braviNixActivity.stopPlayback();
                RMStreamManager streamManager = BraviNixActivity.getStreamManager();
                if (streamManager != null) {
                    streamManager.stopEngine();
                }
                braviNixActivity.editActiveClip(false);
                return;
            }
            case 7: {
                BraviNixActivity braviNixActivity = activity;
                if (braviNixActivity.isBusy()) return;
                // Playback is paused while removeActiveObjects changes the project and resumed
                // afterwards.
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.pausePlayback();
                }
                if (BraviNixActivity.getPrj() == null) return;
                BraviNixActivity.getPrj().removeActiveObjects();
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.resumePlayback();
                }
                braviNixActivity.refreshViews();
                return;
            }
            case 8: {
                BraviNixActivity braviNixActivity = activity;
                if (braviNixActivity.isBusy()) return;
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.pausePlayback();
                }
                if (BraviNixActivity.getPrj() == null) return;
                // Cut copies before removing, so the clipboard receives the objects that
                // removeActiveObjects then deletes.
                BraviNixActivity.getPrj().copyActiveObjects();
                BraviNixActivity.getPrj().removeActiveObjects();
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.resumePlayback();
                }
                braviNixActivity.refreshViews();
                return;
            }
            case 9: {
                BraviNixActivity braviNixActivity = activity;
                if (braviNixActivity.isBusy() || BraviNixActivity.getPrj() == null) return;
                // Copy runs without pausing playback and always ends with a confirmation toast.
                BraviNixActivity.getPrj().copyActiveObjects();
                braviNixActivity.refreshViews();
                Toast.makeText(braviNixActivity, braviNixActivity.getString(R.string.succed_copy_clipbroad), Toast.LENGTH_SHORT).show();
                return;
            }
            case 10: {
                BraviNixActivity braviNixActivity = activity;
                if (braviNixActivity.isBusy()) return;
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.pausePlayback();
                }
                if (BraviNixActivity.getPrj() == null) return;
                // A result of 0 means success; any other value is an error code mapped below to a
                // message.
                int result = BraviNixActivity.getPrj().pasteObjects();
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.resumePlayback();
                }
                // Success refreshes the views and shows no toast.
                if (result == 0) {
                    braviNixActivity.refreshViews();
                    return;
                }
                // Paste codes differ from merge codes: for paste, 7 is the list limit, 8 is
                // invalid data and 9 is a merge failure, and any code not listed shows
                // insert_audio_failed.
                switch (result) {
                    case 1: {
                        messageId = R.string.edit_failed_no_clipboard;
                        break;
                    }
                    case 3: {
                        messageId = R.string.edit_failed_cutpoint_limit;
                        break;
                    }
                    case 4: {
                        messageId = R.string.edit_failed_marker_limit;
                        break;
                    }
                    case 9: {
                        messageId = R.string.paste_failed_merge;
                        break;
                    }
                    case 8: {
                        messageId = R.string.edit_failed_invalid_data;
                        break;
                    }
                    case 7: {
                        messageId = R.string.edit_failed_list_limit;
                        break;
                    }
                    case 6: {
                        messageId = R.string.edit_failed_pan_point_limit;
                        break;
                    }
                    case 5: {
                        messageId = R.string.edit_failed_volume_point_limit;
                        break;
                    }
                    case 2: {
                        break;
                    }
                    default: {
                        messageId = R.string.insert_audio_failed;
                    }
                }
                Toast.makeText(braviNixActivity, braviNixActivity.getString(messageId), Toast.LENGTH_SHORT).show();
                return;
            }
            case 11: {
                BraviNixActivity braviNixActivity = activity;
                // canSplit is checked before pausing, so a refused split never touches playback.
                if (braviNixActivity.isBusy() || BraviNixActivity.getPrj() == null || !BraviNixActivity.getPrj().canSplit()) return;
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.pausePlayback();
                }
                boolean split = BraviNixActivity.getPrj().splitAtHeadCursor();
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.resumePlayback();
                }
                // A failed split still resumes playback but skips the refresh.
                if (!split) return;
                braviNixActivity.refreshViews();
                return;
            }
            case 12: {
                BraviNixActivity braviNixActivity = activity;
                // Merge follows the paste pattern: pause, call, resume, then refresh on 0 or show
                // a toast.
                if (braviNixActivity.isBusy()) return;
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.pausePlayback();
                }
                if (BraviNixActivity.getPrj() == null) return;
                int result = BraviNixActivity.getPrj().mergeActive();
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.resumePlayback();
                }
                if (result == 0) {
                    braviNixActivity.refreshViews();
                    return;
                }
                // Merge maps 1 to no selection, 7 to invalid data and unlisted codes to
                // merge_audio_failed, while 2 keeps the clip-limit default.
                switch (result) {
                    case 1: {
                        messageId = R.string.edit_failed_no_selection;
                        break;
                    }
                    case 3: {
                        messageId = R.string.edit_failed_cutpoint_limit;
                        break;
                    }
                    case 4: {
                        messageId = R.string.edit_failed_marker_limit;
                        break;
                    }
                    case 7: {
                        messageId = R.string.edit_failed_invalid_data;
                        break;
                    }
                    case 6: {
                        messageId = R.string.edit_failed_pan_point_limit;
                        break;
                    }
                    case 5: {
                        messageId = R.string.edit_failed_volume_point_limit;
                        break;
                    }
                    case 2: {
                        break;
                    }
                    default: {
                        messageId = R.string.merge_audio_failed;
                    }
                }
                Toast.makeText(braviNixActivity, braviNixActivity.getString(messageId), Toast.LENGTH_SHORT).show();
                return;
            }
            case 13: {
                BraviNixActivity braviNixActivity = activity;
                if (braviNixActivity.isBusy()) return;
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.pausePlayback();
                }
                RMPrj prj = BraviNixActivity.getPrj();
                if (prj == null) return;
                // undo returns a count; zero or less means nothing was undone, and in that case
                // only the meters are reset.
                int count = prj.undo();
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.resumePlayback();
                }
                braviNixActivity.updateLevels((short)0, (short)0);
                if (count <= 0) return;
                braviNixActivity.trackControl.getPageRange();
                braviNixActivity.refreshViews();
                braviNixActivity.trackControl.refreshAll();
                // The count appears in the notice, and false marks it as an undo, against true in
                // the redo case.
                ClipInsertHelper.showUndoNotice(count, braviNixActivity, false);
                return;
            }
            case 14: {
                BraviNixActivity braviNixActivity = activity;
                if (braviNixActivity.isBusy()) return;
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.pausePlayback();
                }
                RMPrj prj = BraviNixActivity.getPrj();
                if (prj == null) return;
                int count = prj.redo();
                // Unlike undo, redo refreshes the views while playback is still paused and only
                // then resumes.
                if (count > 0) {
                    braviNixActivity.trackControl.getPageRange();
                    braviNixActivity.refreshViews();
                    braviNixActivity.trackControl.refreshAll();
                    ClipInsertHelper.showUndoNotice(count, braviNixActivity, true);
                }
                if (braviNixActivity.recordingBinder != null) {
                    braviNixActivity.recordingBinder.resumePlayback();
                }
                // Meters reset and the time label updates whether or not anything was redone.
                braviNixActivity.updateLevels((short)0, (short)0);
                braviNixActivity.updateTimeLabel();
                return;
            }
            case 15: {
                BraviNixActivity braviNixActivity = activity;
                // A new PopupMenu is built on every click, anchored to the bottom toolbar's more
                // button, and its item clicks go to ClipMenuClickListener type 0.
                PopupMenu popupMenu = new PopupMenu(braviNixActivity, braviNixActivity.bottomToolbar.moreBtn);
                popupMenu.getMenuInflater().inflate(R.menu.mt_tool_bar_menu_more, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new ClipMenuClickListener(braviNixActivity, 0));
                popupMenu.show();
                return;
            }
            case 16: {
                BraviNixActivity braviNixActivity = activity;
                // Edit mode 3 places record markers and is allowed while an operation is running
                if (braviNixActivity.getMode() != 3 && braviNixActivity.isBusy()) return;
                // The marker preference defaults to true, the same default the operate-setting
                // marker switch shows.
                if (!SettingsHolder.instance.preferences.getBoolean("EnableShowMarker", true)) {
                    NoticeHudManager.show(braviNixActivity, braviNixActivity.getString(R.string.mt_not_enable_marker_notice), "");
                    return;
                }
                // A marker needs a loaded project.
                if (BraviNixActivity.getPrj() == null) return;
                long headPos = BraviNixActivity.getPrj().getHeadCursorPos();
                // Outside mode 3 an object marker is added at the head cursor, and in mode 3 a
                // record marker is added; either way the views refresh only when the add succeeds.
                if (braviNixActivity.getMode() != 3) {
                    if (!BraviNixActivity.getPrj().addObjMarkerAtPos(headPos)) return;
                    braviNixActivity.refreshViews();
                    return;
                }
                if (!BraviNixActivity.getPrj().addRecordMarker(headPos)) return;
                braviNixActivity.refreshViews();
                return;
            }
            case 17: {
                BraviNixActivity braviNixActivity = activity;
                if (braviNixActivity.isBusy()) return;
                boolean bl = braviNixActivity.trackControl.getbMutiSel();
                // The toast reports the change from the old state, so if multi-select was on it
                // announces disabling.
                braviNixActivity.trackControl.setbMutiSel(!bl);
                braviNixActivity.refreshToolbar();
                Toast.makeText(braviNixActivity, braviNixActivity.getString(bl ? R.string.string_dis_enable_mutisel : R.string.string_enable_mutisel), Toast.LENGTH_SHORT).show();
                return;
            }
            case 18: {
                BraviNixActivity braviNixActivity = activity;
                // The settings bubble is created once; each switch starts from its preference with
                // the default shown and reports changes to ToggleSettingListener index 0 to 4, and
                // the track-height bar reports to SeekBarListener 3.
                if (braviNixActivity.operateSettingPopup == null) {
                    braviNixActivity.operateSettingPopup = new BubblePopupWindow(braviNixActivity);
                    EditOperateSettingView editOperateSettingView = new EditOperateSettingView(braviNixActivity);
                    editOperateSettingView.fadeSwitch.switchView.setChecked(SettingsHolder.instance.preferences.getBoolean("EnableMTFadeAdjust", true));
                    editOperateSettingView.fadeSwitch.switchView.setOnCheckedChangeListener(new ToggleSettingListener(braviNixActivity, 0));
                    editOperateSettingView.vpGainSwitch.switchView.setChecked(SettingsHolder.instance.preferences.getBoolean("EnableMTVPLineAdjust", false));
                    editOperateSettingView.vpGainSwitch.switchView.setOnCheckedChangeListener(new ToggleSettingListener(braviNixActivity, 1));
                    editOperateSettingView.trimSwitch.switchView.setChecked(SettingsHolder.instance.preferences.getBoolean("EnableMTTrimAdjust", true));
                    editOperateSettingView.trimSwitch.switchView.setOnCheckedChangeListener(new ToggleSettingListener(braviNixActivity, 2));
                    editOperateSettingView.markerSwitch.switchView.setChecked(SettingsHolder.instance.preferences.getBoolean("EnableShowMarker", true));
                    editOperateSettingView.markerSwitch.switchView.setOnCheckedChangeListener(new ToggleSettingListener(braviNixActivity, 3));
                    editOperateSettingView.snapAudioSwitch.switchView.setChecked(SettingsHolder.instance.preferences.getBoolean("EnableSnapAudioEdge", true));
                    editOperateSettingView.snapAudioSwitch.switchView.setOnCheckedChangeListener(new ToggleSettingListener(braviNixActivity, 4));
                    editOperateSettingView.trackHeightSeekBar.setOnSeekBarChangeListener(new SeekBarListener(braviNixActivity, 3));
                    braviNixActivity.operateSettingView = editOperateSettingView;
                    BubblePopupWindow popup = braviNixActivity.operateSettingPopup;
                    (popup.bubble = new BubbleRelativeLayout(popup.context)).setBackgroundColor(0);
                    popup.bubble.addView(editOperateSettingView);
                    popup.setContentView(popup.bubble);
                }
                // The seek bar is synced again on every show: a height progress of 0.35 becomes
                // 35, truncated by the int cast.
                float trackHeightProgress = braviNixActivity.trackControl.getTrackHeightProgress();
                braviNixActivity.operateSettingView.trackHeightSeekBar.setProgress((int)(trackHeightProgress * 100.0f));
                Rect rect = new Rect();
                braviNixActivity.operateBar.getGlobalVisibleRect(rect);
                Rect anchorRect = new Rect();
                braviNixActivity.operateBar.settingBtn.getGlobalVisibleRect(anchorRect);
                // A 0 dp margin converts to 0 px, so the width equals the operate bar's visible
                // width.
                int margin = DimenUtil.dpToPx(0.0f, braviNixActivity);
                int popupWidth = rect.width() + margin;
                int top = braviNixActivity.operateBar.getTop();
                // The wanted height is 91 dp plus five 50 dp rows, 341 dp in all, capped at the
                // operate bar's top; at 2 px per dp that is 682 px, so a bar top of 600 gives 600.
                int rowsHeight = DimenUtil.dpToPx(50.0f, braviNixActivity) * 5;
                int popupHeight = Math.min(top, DimenUtil.dpToPx(91.0f, braviNixActivity) + rowsHeight);
                PopupWindow popupWindow = braviNixActivity.operateSettingPopup;
                popupWindow.setWidth(popupWidth);
                popupWindow.setHeight(popupHeight);
                // The arrow points at the setting button's center x in screen coordinates.
                braviNixActivity.operateSettingPopup.showBubble(braviNixActivity.operateBar, 48, anchorRect.centerX());
                braviNixActivity.onPopupShown();
                return;
            }
        }
        BraviNixActivity braviNixActivity = activity;
        // Any other actionType flips the effects view: the filter button's selected state is
        // inverted and passed to the track control and the top toolbar.
        boolean selected = braviNixActivity.topToolbar.filterBtn.isSelected();
        boolean bl = !selected;
        braviNixActivity.trackControl.setFxView(bl);
        braviNixActivity.topToolbar.filterBtn.setSelected(bl);
        // 8 and 0 are View.GONE and View.VISIBLE, so the bottom toolbar is hidden while effects
        // are shown.
        int visibility = bl ? 8 : 0;
        braviNixActivity.bottomToolbar.setVisibility(visibility);
        braviNixActivity.topToolbar.setFilterSelected(bl);
    }
}
