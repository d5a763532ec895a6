package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.r2;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordMoveInfo;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.lang.ref.WeakReference;

import app.bravinix.handlers.BraviNixAction;
import app.bravinix.handlers.BraviNixActionTask;
import app.bravinix.handlers.BraviNixMenuClickListener;
import app.bravinix.handlers.BraviNixTask;
import app.bravinix.handlers.ChoiceClickListener;
import app.bravinix.handlers.MoveToggleListener;
import app.common.PermissionHelper;
import app.export.ExportDelegate;
import app.listeners.Delegate;
import app.project2.AudioSessionUtil;
import app.recording.RecordingServiceBinder;
import app.ui.bubble.BubblePopupWindow;
import format.TimeFormat;
import recovery.ScreenReceiver;

/**
 * The multi-track editor screen. The project is opened into the application's edit state before
 * this activity starts (ClipOpenTask, ClipListFragment.createClip); the optional filePath and
 * markName extras name an audio file to insert at once (rapid edit). The play state lives in the
 * recording service binder: 1 idle, 2 playing, 3 recording. Toolbar buttons are served by
 * BraviNixMenuClickListener kinds, save and export by BraviNixActionTask, and edit notices by
 * ScreenReceiver kind 12.
 */
public class BraviNixActivity extends BaseProjectOptAcivity implements ServiceConnection,
        com.midatia.ezaudiocut_mt_android.ui.common.ActionCallback {
    public static final int INIT_VALUE = 0;
    /** Mode seen at the last audio route change. */
    public static int stateCode;
    /** Mode seen at the last recorder state reset. */
    public static int pendingState;

    public MTMenuView topToolbar;
    public MTTrackControl trackControl;
    public MTToolBar bottomToolbar;
    public MTFlagToolView operateBar;
    /** Holds the EQ, reverb and delay panels shown over the tracks. */
    public FrameLayout overlayContainer;
    /** Shown while the recorder reports its input muted. */
    public View indicatorView;

    /** Bound recording service; null while no recording service is connected. */
    public RecordingServiceBinder recordingBinder;
    public ScreenReceiver noticeReceiver;
    private boolean serviceBound;
    private BubblePopupWindow lastPopup;

    public BubblePopupWindow monitorDialog;
    public WeakReference monitorNavRef;
    public BubblePopupWindow operateSettingPopup;
    public EditOperateSettingView operateSettingView;

    public ExportDelegate exportDelegate;
    /** Set while a save-and-exit runs, so repeated taps are ignored. */
    public boolean isSaving;
    public int saveCount;
    public long saveRequestId;
    public KProgressHUD savingHud;
    /** Created on the recorder's first state report (Delegate.onStateUpdate). */
    public actions.ActionHandler stateHandler;
    public boolean refreshPending;
    /** Recovers a recording cut off in an earlier session; made on the first resume. */
    public recovery.RecordRecovery recordRecovery;

    /** The opened project, or null when none is open. */
    public static RMPrj getPrj() {
        return EZAudioCutMTAPP.instance.editState.project;
    }

    /** The project's mixer stream, or null when no project is open. */
    public static RMStreamManager getStreamManager() {
        RMPrj prj = getPrj();
        if (prj == null) {
            return null;
        }
        return prj.getStreamManager();
    }

    /** Takes the recorder's mode over after it started, stopped or failed. */
    public static void resetState(BraviNixActivity activity) {
        pendingState = activity.getMode();
        stateCode = pendingState;
        if (activity.trackControl != null) {
            activity.trackControl.setInRecord(pendingState == 3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        startService(new Intent(this, RMRecOutputService.class));
        bindService(new Intent(this, RMRecOutputService.class), this, Context.BIND_AUTO_CREATE);
        serviceBound = true;

        setContentView(R.layout.activity_mt_audio_clip);
        topToolbar = findViewById(R.id.menuViewID);
        trackControl = findViewById(R.id.trackControlID);
        trackControl.setOnOperateListener(new tracks.OnOperateListener(this));
        bottomToolbar = findViewById(R.id.toolbarID);
        operateBar = findViewById(R.id.flagToolID);
        overlayContainer = findViewById(R.id.overlayContainerID);
        indicatorView = findViewById(R.id.monitorIndicatorID);

        topToolbar.headphoneBtn.setOnClickListener(new BraviNixMenuClickListener(this, 0));
        topToolbar.backBtn.setOnClickListener(new BraviNixMenuClickListener(this, 1));
        topToolbar.stopBtn.setOnClickListener(new BraviNixMenuClickListener(this, 2));
        topToolbar.playBtn.setOnClickListener(new BraviNixMenuClickListener(this, 3));
        topToolbar.recBtn.setOnClickListener(new BraviNixMenuClickListener(this, 4));
        topToolbar.filterBtn.setOnClickListener(new BraviNixMenuClickListener(this, 19));
        topToolbar.exportBtn.setOnClickListener(new BraviNixActionTask(this, 0));
        topToolbar.saveBtn.setOnClickListener(new BraviNixActionTask(this, 1));
        bottomToolbar.insertBtn.setOnClickListener(new BraviNixMenuClickListener(this, 5));
        bottomToolbar.editBtn.setOnClickListener(new BraviNixMenuClickListener(this, 6));
        bottomToolbar.deleteBtn.setOnClickListener(new BraviNixMenuClickListener(this, 7));
        bottomToolbar.cutBtn.setOnClickListener(new BraviNixMenuClickListener(this, 8));
        bottomToolbar.copyBtn.setOnClickListener(new BraviNixMenuClickListener(this, 9));
        bottomToolbar.pasteBtn.setOnClickListener(new BraviNixMenuClickListener(this, 10));
        bottomToolbar.splitBtn.setOnClickListener(new BraviNixMenuClickListener(this, 11));
        bottomToolbar.mergeBtn.setOnClickListener(new BraviNixMenuClickListener(this, 12));
        bottomToolbar.undoBtn.setOnClickListener(new BraviNixMenuClickListener(this, 13));
        bottomToolbar.redoBtn.setOnClickListener(new BraviNixMenuClickListener(this, 14));
        bottomToolbar.moreBtn.setOnClickListener(new BraviNixMenuClickListener(this, 15));
        operateBar.makerBtn.setOnClickListener(new BraviNixMenuClickListener(this, 16));
        operateBar.mutilSelectBtn.setOnClickListener(new BraviNixMenuClickListener(this, 17));
        operateBar.settingBtn.setOnClickListener(new BraviNixMenuClickListener(this, 18));
        int onColor = getColor(R.color.RMSTUDIO_BTN_SEL_BG);
        int offColor = getColor(R.color.RMSTUDIO_BTN_DEF_BG);
        operateBar.leftFollowBtn.setOnClickListener(new MoveToggleListener(this, onColor, offColor, 0));
        operateBar.rightFollowBtn.setOnClickListener(new MoveToggleListener(this, onColor, offColor, 1));

        IntentFilter intentFilter = new IntentFilter();
        String[] actions = {"PRJEDIT_NEED_REFRSH_TOOLBAR", "android.media.AUDIO_BECOMING_NOISY",
                "android.media.action.HDMI_AUDIO_PLUG", "android.intent.action.HEADSET_PLUG",
                "TRACK_BEGIN_OPERATE", "TRACK_END_OPERATE", "TRACK_GAIN_OPERATE", "TRACK_FADE_OPERATE",
                "TRACK_PAN_STATUS_CHANGE", "TRACK_PAN_VOLUME_CHANGE", "TRACK_PAN_ADD_TRACK",
                "TRACK_PAN_DEL_TRACK", "MIC_MONITOR_STATUS_CHANGE", "MIC_GAIN_VALUE_CHANGE",
                "MIC_SIMULTOR_STATUS_CHANGE", "METRONOME_STATUS_CHANGE", "METRONOME_SPEED_CHANGE",
                "METRONOME_BEAT_CHANGE", "METRONOME_TYPE_CHANGE", "METRONOME_GAIN_CHANGE",
                "TRACK_MT_EFFECT_SETTING_CHANGE"};
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        // Not exported: the edit notices are the app's own, and system broadcasts such as the
        // audio route changes still arrive.
        noticeReceiver = new ScreenReceiver(12, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(noticeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(noticeReceiver, intentFilter);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }
        // The rapid-edit extras are cleared once read, so the insert runs only once.
        String filePath = getIntent().getStringExtra("filePath");
        String markName = getIntent().getStringExtra("markName");
        if (filePath != null) {
            getIntent().removeExtra("filePath");
            getIntent().removeExtra("markName");
            startImport(filePath, markName, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (trackControl != null) {
            trackControl.post(new BraviNixTask(this, 1));
        }
        if (recordingBinder != null) {
            // back from the single-track editor, which held the recorder's callbacks and let them go
            recordingBinder.attachCallback(new Delegate(12, this));
        }
        if (recordRecovery == null && getPrj() != null) {
            // A single-track edit left open (the app stopped in that editor) opens there again.
            if (getPrj().isNeedRecoverSTMode() && getPrj().recoverEditObj()) {
                editActiveClip(true);
            }
            recordRecovery = new recovery.RecordRecovery(this, false);
            recordRecovery.startRecovery();
        }
    }

    @Override
    public void onDestroy() {
        if (recordRecovery != null) {
            recordRecovery.cancel();
        }
        if (noticeReceiver != null) {
            unregisterReceiver(noticeReceiver);
            noticeReceiver = null;
        }
        if (recordingBinder != null) {
            recordingBinder.callback = null;
            recordingBinder = null;
        }
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        recordingBinder = (RecordingServiceBinder) service;
        // Delegate's recorder callbacks (levels, state, stop, error) cast their target to this
        // activity whatever the kind.
        recordingBinder.attachCallback(new Delegate(12, this));
        resetState(this);
        updateControls();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        recordingBinder = null;
    }

    /** 1 idle, 2 playing, 3 recording. */
    public final int getMode() {
        return RecordingServiceBinder.getState();
    }

    /** True while a touch operation on the tracks is in progress. */
    public final boolean isBusy() {
        return trackControl != null && trackControl.getInOperate();
    }

    public final boolean hasAudio() {
        RMPrj prj = getPrj();
        return prj != null && prj.getPrjLen() > 0L;
    }

    /** Enables the clip edit buttons by what the project allows now. */
    public final void refreshToolbar() {
        RMPrj prj = getPrj();
        if (bottomToolbar == null || prj == null) {
            return;
        }
        bottomToolbar.editBtn.setEnabled(prj.canEditActive());
        bottomToolbar.cutBtn.setEnabled(prj.canDeleteActive());
        bottomToolbar.deleteBtn.setEnabled(prj.canDeleteActive());
        bottomToolbar.copyBtn.setEnabled(prj.canCopy());
        bottomToolbar.pasteBtn.setEnabled(prj.canPaste());
        bottomToolbar.splitBtn.setEnabled(prj.canSplit());
        bottomToolbar.mergeBtn.setEnabled(prj.canMerge());
        operateBar.mutilSelectBtn.setSelected(trackControl.getbMutiSel());
    }

    /** Play, record and stop follow the mode; editing is locked while not idle. */
    public final void refreshPlayButtons() {
        if (topToolbar == null) {
            return;
        }
        int mode = getMode();
        topToolbar.playBtn.setSelected(mode == 2);
        topToolbar.recBtn.setSelected(mode == 3);
        topToolbar.saveBtn.setEnabled(mode == 1);
        topToolbar.exportBtn.setEnabled(mode == 1);
        trackControl.invalidate();
    }

    /** Undo and redo follow the project's history. */
    public final void refreshEditButtons() {
        RMPrj prj = getPrj();
        if (bottomToolbar == null || prj == null) {
            return;
        }
        bottomToolbar.undoBtn.setEnabled(prj.canUndo());
        bottomToolbar.redoBtn.setEnabled(prj.canRedo());
    }

    public final void updateControls() {
        refreshPlayButtons();
        refreshToolbar();
        refreshEditButtons();
        updateTimeLabel();
    }

    /** After playback or recording stopped: meters down, buttons idle. */
    public final void resetControls() {
        updateLevels((short) 0, (short) 0);
        trackControl.setInRecord(false);
        updateControls();
    }

    /** Redraws tracks and buttons after the project changed. */
    public final void refreshViews() {
        if (trackControl == null) {
            return;
        }
        trackControl.refreshAll();
        updateControls();
    }

    public final void onAudioRouteChanged() {
        stateCode = getMode();
        refreshPlayButtons();
    }

    /** Lays the tracks out again after one was added or deleted. */
    public final void reloadTracks() {
        refreshViews();
    }

    public final void updateTimeLabel() {
        RMPrj prj = getPrj();
        if (topToolbar == null || prj == null) {
            return;
        }
        // Positions are 44.1 kHz samples.
        topToolbar.vuTimeView.timeText.setText(TimeFormat.formatMillis((long) (prj.getHeadCursorPos() / 44.1)));
    }

    public final void updatePlayhead() {
        RMPrj prj = getPrj();
        if (trackControl != null && prj != null) {
            trackControl.setHeadCursorPos(prj.getHeadCursorPos());
        }
    }

    public final void updateLevels(short left, short right) {
        if (topToolbar == null) {
            return;
        }
        topToolbar.vuTimeView.leftVU.setPcm(left);
        topToolbar.vuTimeView.rightVU.setPcm(right);
        if (getMode() == 2) {
            followPlayback();
        }
        updateTimeLabel();
    }

    /**
     * While playing, the engine moves the head. When it leaves the page, the page turns so that
     * the head stands in its middle (as the previous-clip jump does), kept within the project.
     */
    public final void followPlayback() {
        RMPrj prj = getPrj();
        if (prj == null) {
            return;
        }
        long pos = prj.getHeadCursorPos();
        long pageBegin = prj.getCurUnitPos();
        long pageRange = prj.getPageRange();
        if (pos < pageBegin || pos > pageBegin + pageRange) {
            prj.setCurUnitPos(Math.max(0L, Math.min(Math.max(0L, prj.getPrjEnd() - pageRange), pos - pageRange / 2L)));
            trackControl.restoreScrollPosition();
        }
        trackControl.invalidateViews();
    }

    /** Dismisses the other popup when one of the toolbar popups opens. */
    public final void onPopupShown() {
        if (monitorDialog != null && monitorDialog.isShowing() && operateSettingPopup != null
                && operateSettingPopup.isShowing()) {
            BubblePopupWindow older = lastPopup == operateSettingPopup ? operateSettingPopup : monitorDialog;
            older.dismiss();
        }
        lastPopup = monitorDialog != null && monitorDialog.isShowing() ? monitorDialog : operateSettingPopup;
    }

    public final void onPlayClick() {
        if (isBusy() || recordingBinder == null) {
            return;
        }
        int mode = getMode();
        if (mode == 2) {
            stopPlayback();
        } else if (mode == 1) {
            boolean started = recordingBinder.startPlayStream(false,
                    com.midatia.core.StreamSequence.counter.incrementAndGet(), SystemClock.elapsedRealtimeNanos());
            if (started) {
                recordingBinder.setState(2);
            }
            updateControls();
        }
    }

    /** Stops playback or recording; the binder returns to idle. */
    public final void stopPlayback() {
        if (recordingBinder != null && getMode() != 1) {
            recordingBinder.startRecordingSession(false, true, null);
        }
        updateControls();
    }

    public final void stopRecording() {
        if (getMode() == 3) {
            stopPlayback();
        }
    }

    public final void onRecordClick() {
        if (isBusy()) {
            return;
        }
        int mode = getMode();
        if (mode == 3) {
            stopRecording();
        } else if (mode == 1 && PermissionHelper.requestMicPermission(this, new BraviNixAction(this, 0))) {
            onFirstPermissionGranted();
        }
    }

    /** Microphone granted: the notification permission is asked for the recording service. */
    public final void onFirstPermissionGranted() {
        if (PermissionHelper.requestNotificationPermission(this, new BraviNixAction(this, 1))) {
            onSecondPermissionGranted();
        }
    }

    /** Starts recording onto the armed track from the play head. */
    public final void onSecondPermissionGranted() {
        RMPrj prj = getPrj();
        if (prj == null || recordingBinder == null || getMode() != 1) {
            return;
        }
        int recTrack = EZAudioCutMTAPP.instance.editState.getVolPanInfo().getRecTrack();
        RMRecordMoveInfo moveInfo = prj.prepareRecord(recTrack, prj.getHeadCursorPos());
        if (moveInfo == null) {
            return;
        }
        if (recordingBinder.startPlayStream(true, com.midatia.core.StreamSequence.counter.incrementAndGet(),
                SystemClock.elapsedRealtimeNanos())) {
            if (recordingBinder.startRecordInput(moveInfo, recTrack)) {
                recordingBinder.setState(3);
            } else {
                recordingBinder.pauseStream();
            }
        }
        resetState(this);
        updateControls();
    }

    /** A recovered recording was added to the project. */
    @Override
    public void onAction() {
        refreshViews();
    }

    /** Notification permission granted outside a recording start. */
    public final void onThirdPermissionGranted() {
        refreshPlayButtons();
    }

    /**
     * Opens the import screen; a given file (rapid edit) is inserted there at once into the
     * active track.
     */
    public final void startImport(String filePath, String markName, boolean rapid) {
        Intent intent = new Intent(this, ImportAudioActivity.class);
        if (rapid && filePath != null) {
            intent.putExtra("RapidInsertLocalPath", filePath);
            // with no mark given, the file's own name (the import screen's default for a null mark)
            intent.putExtra("RapidInsertMarkName", markName != null ? markName : new java.io.File(filePath).getName());
        }
        startActivity(intent);
    }

    /**
     * Opens the active clip in the single-track editor. When recovering an edit left open, the
     * project is already in edit mode.
     */
    public final void editActiveClip(boolean recover) {
        RMPrj prj = getPrj();
        if (prj == null) {
            return;
        }
        if (!recover) {
            if (!prj.canEditActive()) {
                return;
            }
            prj.beginEditObj();
        }
        startActivity(new Intent(this, ClipSingleEditActivity.class));
    }

    public final void showExportDialog(r2 request) {
        ExportDialog dialog = new Delegate(0, this).createExportDialog();
        dialog.durationMs = (long) (AudioSessionUtil.getSelectionSamples() / 44.1F);
        dialog.updateViews();
        dialog.updateDetailText();
        dialog.closeListener = v -> dialog.dismiss();
        dialog.closeButton.setOnClickListener(dialog.closeListener);
        dialog.okButton.setOnClickListener(new ChoiceClickListener(0, this, dialog, request));
        dialog.show();
    }

    /**
     * Ends save and exit: saves the project when this is the latest request, closes it, tells the
     * clip list and leaves the editor.
     */
    public final void saveProject(long requestId, KProgressHUD hud) {
        if (requestId != saveRequestId) {
            return;
        }
        EZAudioCutMTAPP.instance.editState.save();
        EZAudioCutMTAPP.instance.editState.close();
        if (hud != null) {
            hud.dismiss();
        }
        savingHud = null;
        isSaving = false;
        sendBroadcast(new Intent("Notice_Clip_Save_change"));
        finish();
    }
}
