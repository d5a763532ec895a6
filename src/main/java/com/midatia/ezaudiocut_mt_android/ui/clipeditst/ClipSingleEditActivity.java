/*
 * Runs the single-track clip editing screen. It wires the toolbar, transport and track views to
 * listener objects, each tagged with an integer code, and registers a broadcast receiver for edit
 * notices. It also starts and binds the recording output service. The project, play state and
 * selection are read from the application-wide edit state on every call rather than cached here,
 * so each refresh reflects the current project. View length and the session are set up on the
 * first window focus, once the track widget has a size. Teardown is split across releaseResources,
 * finish and onDestroy, and each nulls what it releases so the others skip it.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import recovery.ScreenReceiver;

import app.recording.RecordingServiceBinder;

import app.bravinix.handlers.CallbackRouter;

import connection.PlayServiceConnection;
import session.SessionHelper;

import clipactions.HandlerMessageCallback;
import clipactions.ToolbarClickListener;
import clipactions.ToolbarActionListener;
import app.ralletia.ClipSingleEditRecorderListener;
import clipactions.ClipRunnable;
import trackcontrol.TrackController;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BraviNixOperateListener;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.EffectPanel;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import app.listeners.Delegate;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import panel.FloatingPanel;

import app.recordui.ActivityHelper;

import ads.dynamite.DensityUtils;

import format.TimeFormat;

import app.ralletia.ClipCloseAdListener;
import app.ralletia.SaveCompletionListener;

import toast.ToastRunnable;

import com.google.android.gms.internal.ads.r2;
import app.bravinix.handlers.ChoiceClickListener;
import app.export.ExportDelegate;
import actions.ActionHandler;
import app.clip.TaskCallback;
import app.ralletia.DismissListener;
import app.clip.ClipProcessDelegate;
import app.ads.AdManager;
import app.bravinix.handlers.ActionCallback;
import app.project2.AudioSessionUtil;

import tasks.PendingTask;

public class ClipSingleEditActivity extends BaseProjectOptAcivity implements BraviNixOperateListener{

    //UI
    public STTrackControl trackControl;
    public STToolBar toolBar;
    public STTransportView transportView;
    public ImageButton makerButton;



    //Session
    public boolean needsInit = true;
    public SessionHelper sessionHelper;
    public RecordingServiceBinder playController;
    public FloatingPanel floatingPanel;
    public static final int defaultFlag = 0;
    public PendingTask pendingTask;
    /** The export started from the export dialog (ChoiceClickListener kind 3). */
    public ExportDelegate exportDelegate;
    /** Loop-change helper that ClipSingleEditRecorderListener creates on first use. */
    public ActionHandler actionHandler;
    /**
     * Told when a processing task from the more menu (ClipMenuClickListener) has replaced the clip,
     * so the editor refreshes.
     */
    public final TaskCallback editTarget = new DismissListener(this, 0);
    /** Set once storeProject saved the project before the noise reduction workflow opened. */
    public boolean projectStored;
    /** Set while saveAndRun closes the edit, so repeated taps are ignored. */
    public boolean saving;
    /** Asks on closing whether the volume and filter settings are to be kept (ClipActionRunnable). */
    public dialogs.AppDialog confirmDialog;

    public ProgressDialog2 dialog;
    /** The effects panel opened from the toolbar; released in onDestroy. */
    public EffectPanel effectPanel;
    public ScreenReceiver noticeReceiver;
    /**
     * Nulled in releaseResources after unbinding, which also tells later teardown that the binding
     * is already gone.
     */
    public PlayServiceConnection serviceConnection = new PlayServiceConnection(3, this);

    /**
     * Static so callers without an activity reference can reach the stream manager; returns null
     * when the edit state holds no project.
     */
    public static RMStreamManager getStreamManager() {
        RMPrj rmPrj = EZAudioCutMTAPP.instance.editState.project;
        if (rmPrj == null) return null;
        else return rmPrj.getStreamManager();
    }

    // 播放位置超出当前页面时自动翻页，返回是否已翻页
    public static boolean followPlayPosition(ClipSingleEditActivity activity) {
        STTrackControl control = activity.trackControl;
        if (!control.userScrolling) {
            TrackController renderer = control.trackWavView.delegate;
            if (renderer != null) {
                STTrackWavView scrollView = ((STTrackControl) renderer.trackControl).trackWavView;
                // 用户正在操作波形视图时不自动翻页
                if (scrollView.dragging || control.trackView.scaleDetector.isInProgress() || scrollView.animationMode != 0 || scrollView.touchActive
                        || !scrollView.scroller.isFinished()) {
                    return false;
                }
            }
            int touchMode = control.trackView.getTouchMode();
            if (touchMode != 2 && touchMode != 3 && touchMode != 4) {
                long playPos = activity.getProject().getHeadCursorPos();
                long pageBegin = activity.getProject().getCurUnitPos();
                long pageLength = activity.getProject().getPageRange();
                if (playPos < pageBegin || playPos > pageBegin + pageLength) {
                    long totalLength = activity.getProject().getPrjLen();
                    long newPageBegin = Math.max(0L, playPos + pageLength > totalLength ? totalLength - pageLength : playPos);
                    activity.getProject().setCurUnitPos(newPageBegin);
                    STTrackControl pagedControl = activity.trackControl;
                    pagedControl.scrollToPageBegin();
                    pagedControl.refreshViews();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Bound to the main looper, so messages and posted runnables such as the toast in showToast
     * run on the UI thread whatever thread posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new HandlerMessageCallback(0, this));
    public final ClipSingleEditRecorderListener trackListener = new ClipSingleEditRecorderListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        //启动录制服务
        Intent serviceStartIntent = new Intent(this, RMRecOutputService.class);
        startService(serviceStartIntent);

        Intent bindIntent = new Intent(this,RMRecOutputService.class);
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        //Set base view
        setContentView(R.layout.activity_st_audio_clip);

        // 导航栏背景色
        getWindow().setNavigationBarColor(getColor(R.color.RMSTUDIO_MENU_BG));


        // Init all UI component
        makerButton = findViewById(R.id.makerID);
        toolBar = findViewById(R.id.toolbarID);
        trackControl = findViewById(R.id.trackControlID);
        transportView = findViewById(R.id.transportID);

        //Toolbar button listeners
        toolBar.closeButton.setOnClickListener(new ToolbarActionListener(this, 3));
        toolBar.filterButton.setOnClickListener(new ToolbarClickListener(this,8));
        toolBar.startButton.setOnClickListener(new ToolbarClickListener(this,9));
        toolBar.endButton.setOnClickListener(new ToolbarClickListener(this,10));
        toolBar.cutRangeButton.setOnClickListener(new ToolbarClickListener(this,11));
        toolBar.cutButton.setOnClickListener(new ToolbarClickListener(this,12));
        toolBar.copyButton.setOnClickListener(new ToolbarClickListener(this,0));
        toolBar.pasteButton.setOnClickListener(new ToolbarClickListener(this,1));
        toolBar.moreButton.setOnClickListener(new ToolbarClickListener(this,2));
        toolBar.undoButton.setOnClickListener(new ToolbarActionListener(this, 0));
        toolBar.redoButton.setOnClickListener(new ToolbarActionListener(this, 1));
        toolBar.exportButton.setOnClickListener(new ToolbarActionListener(this, 2));
        makerButton.setOnClickListener(new ToolbarClickListener(this,3));


        trackControl.setDelegate(new CallbackRouter(13,this));

        //transport view click listener
        transportView.rewindButton.setOnClickListener(new ToolbarClickListener(this,4));
        transportView.forwardButton.setOnClickListener(new ToolbarClickListener(this,5));
        transportView.playButton.setOnClickListener(new ToolbarClickListener(this,6));
        transportView.stopButton.setOnClickListener(new ToolbarClickListener(this,7));

        //Register broadcast receiver
        addNotice();

    }


    //Register broadcast receiver
    public final void addNotice(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PRJEDIT_ST_NEED_REFRSH_TOOLBAR");
        intentFilter.addAction("TRACK_ST_GAIN_OPERATE");
        intentFilter.addAction("TRACK_ST_FADE_OPERATE");
        intentFilter.addAction("TRACK_ST_MAP_VIEW_NEED_REFRESH");
        intentFilter.addAction("TRACK_ST_VP_ADJUST_OPERATE");
        intentFilter.addAction("TRACK_ST_GLOBAL_FX_CHANGE_OPERATE");
        intentFilter.addAction("TRACK_ST_EFFECT_SETTING_CHANGE");
        intentFilter.addAction("BPM_DETECT_NEED_STOP_PLAY");

        // The flag form of registerReceiver exists from API 33 (TIRAMISU) and keeps these
        // app-internal actions from being delivered by other apps; older releases only offer the
        // two-argument form.
        noticeReceiver = new ScreenReceiver(13, this);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(noticeReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
         }else{
                registerReceiver(noticeReceiver,intentFilter);
        }
    }

    // 按轨道控件宽度更新工程显示长度并刷新视图
    @Override
    public final void updateProjectLength() {
            RMPrj project = getProject();
        if (project != null) {
                project.setPageRange(Math.max((long) trackControl.getWidth() * 144, project.getPrjLen()));
            }
            refreshViews();
        }


        @Override
        public final void finish() {
            // Null-checked because finish can run before onCreate has looked up the view.
            if (trackControl != null) {
                trackControl.release();
            }
        super.finish();
        }


        // 判断是否有选区
        public final boolean hasSelection() {
            RMPrj project = getProject();
            if (project == null) {
                return false;
            } else {
                RMRange selRange = project.getSelRange();
                return (selRange.selEnd - selRange.selBegin) > 0L;
            }
        }

        public final void pausePlayback() {
            if (playController != null) {
                playController.pausePlayback();
            }
        }

        public final void resumePlayback() {
            if (playController != null) {
                playController.resumePlayback();
            }
        }

        // 获取当前的工程
        public final RMPrj getProject() {
            RMPrj project = EZAudioCutMTAPP.instance.editState.project;
            return project;
        }

        // 重置音量和声相为默认值
        public final void resetVolumeAndPan() {
            RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
            // The engine keeps per-track output volume and mute only; the single track (0) goes
            // back to unit volume, unmuted.
            volPanInfo.setOutputVolume(0, 1.0F);
            volPanInfo.setTrackMute(0, false);
            releaseResources();
        }

        // 释放一些资源
        public final void releaseResources() {
            if (noticeReceiver != null) {
                unregisterReceiver(noticeReceiver);
                noticeReceiver = null;
            }

            if (serviceConnection != null) {
                if(playController != null){
                    playController.attachCallback(null);
                    playController = null;
                }
                unbindService(serviceConnection);
                serviceConnection = null;
            }

            if (!ActivityHelper.tryShowAdThen(this, new ClipCloseAdListener(this))) {
                finish();
            }
        }


        // 播放按钮的点击事件处理
        public final void handlePlayClick() {
            if (trackControl.getInOperate() || getPlayState() == 1) {
                return;
            }

            if (getPlayState() == 2) {
                if (playController != null) {
                    playController.startRecordingSession(false, true, null);
                }
            }

            updatePlayButton();
            updateToolbarState();
        }

        @Override
        public final void onBackPressed() {
            if (floatingPanel != null) {
                floatingPanel.container.removeView(floatingPanel.contentView);
                floatingPanel.showing = false;
                floatingPanel = null;
            }
        }

        @Override
        public final void onDestroy() {
            if (sessionHelper != null) {
                sessionHelper.release();
                sessionHelper = null;
            }

            if (effectPanel != null) {
                effectPanel.release();
                effectPanel = null;
            }

            if (playController != null) {
                playController.attachCallback(null);
                playController = null;
            }
            if (trackControl != null) {
                trackControl.release();
            }
            if (serviceConnection != null) {
                unbindService(serviceConnection);
                serviceConnection = null;
            }

            super.onDestroy();

            if (noticeReceiver != null) {
                unregisterReceiver(noticeReceiver);
                noticeReceiver = null;
            }

            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }

        // 窗口焦点改变时的回调，首次获得焦点时初始化视图
        @Override
        public final void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus && needsInit) {
                // Init track show widget size
                int w = trackControl.getWidth();
                if (w > 10) {
                    float dp = DensityUtils.pxToDp(w,this);
                    // The dp width is multiplied by 144; for example, 400 dp gives a default view length
                    // of 57600.
                    RMPrj.setMiniPageRangeValue((long) (dp * 144.0F));
                }
                RMPrj project = getProject();
                if (project != null) {
                    project.setPageRange(Math.max((long) trackControl.getWidth() * 144, project.getPrjLen()));
                }

                refreshViews();
                trackControl.getPageRange();
                trackControl.updateScrollExtent();
                trackControl.trackWavView.scrollToDip(0.0, 0.0, ScrollSource.PROGRAMMATIC);
                needsInit = false;
                if (sessionHelper == null) {
                    sessionHelper = new SessionHelper(this, true);
                }
                sessionHelper.start();
            }
        }

        // 刷新视图
        public final void refreshAll() {
            trackControl.scrollToPageBegin();
            trackControl.refreshViews();
            updateToolbarState();
            updatePlayButton();
            updateTimeDisplay();
        }

        // 更新view状态
        public final void refreshViews() {
            trackControl.refreshViews();
            updateToolbarState();
            updatePlayButton();
            updateTimeDisplay();
        }

        // 播放时间显示
        public final void updateTimeDisplay() {
            if (getProject() != null) {
                long currentFrame = getProject().getHeadCursorPos();
                // The play position is divided by 44.1 before formatting; for example, 441000
                // becomes 10000 passed to formatMillis.
                String timeStr = TimeFormat.formatMillis((long) (currentFrame / 44.1));
                transportView.timeText.setText(timeStr);
            }
        }

        // 工具栏更新
        public final void updateToolbarState() {
            toolBar.filterButton.setEnabled(true);
            toolBar.startButton.setEnabled(true);
            toolBar.endButton.setEnabled(true);
            toolBar.cutRangeButton.setEnabled(getProject() != null && getProject().canCutRange());
            toolBar.cutButton.setEnabled(getProject() != null && getProject().canTrim());
            toolBar.copyButton.setEnabled(getProject() != null ? getProject().canCopy() : false);
            toolBar.pasteButton.setEnabled(getProject() != null ? getProject().canPaste() : false);
            toolBar.undoButton.setEnabled(getProject() != null ? getProject().canUndo() : false);
            toolBar.redoButton.setEnabled(getProject() != null ? getProject().canRedo() : false);
            toolBar.exportButton.setEnabled(hasSelection());
            toolBar.closeButton.setEnabled(true);
        }

        // 播放按钮更新
        public final void updatePlayButton() {
            // Play states 2 and 3 show the button selected; any other value, including 1, shows it
            // unselected.
            boolean isPlaying = (getPlayState() == 2 || getPlayState() == 3);
            transportView.playButton.setSelected(isPlaying);
        }

        // 移动播放位置，超出页面时调整页面
        public final void shiftSelection(long offset) {
            RMPrj project = getProject();
            if (project == null) return;
            pausePlayback();

            // 获取当前播放位置和页面范围
            long currentFrame = project.getHeadCursorPos();
            long pageStart = project.getCurUnitPos();
            long pageLength = project.getPageRange();
            long maxFrame = project.getPrjEnd();

            // 计算移动后的新播放位置
            long newFrame = currentFrame + offset;

            if (newFrame < 0) {
                // 如果移动后位置小于0，则设置为0
                project.setHeadCursorPos(0);
                if(0 < pageStart){
                    project.setCurUnitPos(0);
                }
            } else {
                // 设置新的播放位置
                long newPlayPosition = Math.min(newFrame, maxFrame);
                project.setHeadCursorPos(newPlayPosition);
                // 检查右边界是否超出,超出后重新调整页面
                if (newPlayPosition > pageStart + pageLength) {
                    project.setCurUnitPos(Math.min(pageStart + pageLength, project.getPrjLen() - pageLength));
                } else if (newPlayPosition < pageStart) {
                    project.setCurUnitPos(newPlayPosition);
                }
            }
            resumePlayback();
            refreshViews();
        }


        // 显示选区时长的弹窗
        public final void showExportDialog(r2 callback) {
            RMRange range = getProject().getSelRange();
            long rangeFrame = (long) ((long) ((range.selEnd - range.selBegin) / getProject().getPlaySpeed()) / 44.1F);

            Delegate builder = new Delegate(0, this);
            ExportDialog editDialog = builder.createExportDialog();
            editDialog.durationMs = rangeFrame;
            editDialog.updateViews();
            editDialog.updateDetailText();
            final ExportDialog dialog = editDialog;
            editDialog.closeListener = v -> dialog.dismiss();
            View cancelButton = dialog.closeButton;
            if (cancelButton != null) {
                cancelButton.setOnClickListener(dialog.closeListener);
            }
            ChoiceClickListener ctx = new ChoiceClickListener(3, this, dialog, callback);
            View okButton = dialog.okButton;
            if (okButton != null) {
                okButton.setOnClickListener(ctx);
            }
            dialog.show();
        }


        //展示Toast
        public final void showToast(String message){
                    Thread currentThread = Thread.currentThread();
                    if (currentThread != Looper.getMainLooper().getThread()) {
                        handler.postDelayed(new ToastRunnable(this, message, 15, false), 1);
                        return ;
                    }

                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }


          public final ClipRunnable scrollRunnable = new ClipRunnable(this,1);


          public final int getPlayState(){
                return EZAudioCutMTAPP.instance.editState.version;
          }

          /**
           * The track control entered an operation (a drag or tap edit): playback pauses until it
           * ends, as in shiftSelection.
           */
          public final void onTrackOperateStart() {
                pausePlayback();
          }

          /** The track control's operation ended: playback resumes and the toolbar follows. */
          public final void onTrackOperateEnd() {
                resumePlayback();
                updateToolbarState();
                updatePlayButton();
          }

          /**
           * A selection drag on the track view ended (isStart: the start edge or the selection
           * area): the toolbar and views show the new selection.
           */
          public final void onSelectionDone(boolean isStart) {
                refreshViews();
          }

          /** False once the activity is finishing or destroyed. */
          public final boolean isActive() {
                return !isFinishing() && !isDestroyed();
          }

          /**
           * Called before a processing item of the more menu runs: playback stops, since the
           * processed file replaces the clip.
           */
          public final void prepareForEdit() {
                if (getPlayState() != 1 && playController != null) {
                      playController.startRecordingSession(false, true, null);
                }
                updatePlayButton();
                updateToolbarState();
          }

          /** Whether the project holds any audio. */
          public final boolean hasAudio() {
                RMPrj project = getProject();
                return project != null && project.getPrjLen() > 0L;
          }

          /** Saves the open project (kept open) before a workflow screen changes it. */
          public final void storeProject(RMPrj project) {
                if (project != null && project == EZAudioCutMTAPP.instance.editState.project) {
                      EZAudioCutMTAPP.instance.editState.save();
                }
          }

          /**
           * Request 7200 is the noise reduction workflow opened from the more menu; RESULT_OK there
           * means: reduce noise in the selection with the noise sample it cached.
           */
          @Override
          public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                if (requestCode != 7200 || resultCode != RESULT_OK) {
                      return;
                }
                ClipProcessDelegate delegate = new ClipProcessDelegate(this, editTarget);
                long duration = AudioSessionUtil.getSelectionSeconds();
                r2 request = new r2(duration, 5);
                // ActionCallback kind 4 starts the noise profile once an export unlock completes.
                if (AdManager.getAdConfig().checkExport(this, duration, new ActionCallback(delegate, 4, request))) {
                      delegate.startNoiseProfile(request);
                }
          }

          /**
           * Stops the stream, puts the edited clip back on its track in the multi-track project
           * (EndEditObj) and saves that project; onDone runs once the service reports the stop
           * (SaveCompletionListener), while this screen is still active.
           */
          public final void saveAndRun(Runnable onDone) {
                if (saving) {
                      return;
                }
                saving = true;
                SaveCompletionListener listener = new SaveCompletionListener(this, onDone);
                if (playController == null) {
                      endEdit();
                      listener.onResult(true);
                      return;
                }
                playController.startRecordingSession(false, true, stopped -> {
                      endEdit();
                      listener.onResult(stopped);
                });
          }

          private void endEdit() {
                RMPrj project = getProject();
                if (project != null) {
                      project.endEditObject();
                      EZAudioCutMTAPP.instance.editState.save();
                }
          }

          /** Playback runs: play button, time and cursor follow the play state. */
          public final void refreshPlayingUi() {
                updatePlayButton();
                updateTimeDisplay();
                trackControl.refreshViews();
          }

          /** Playback stopped: every view, the toolbar and the play button are refreshed. */
          public final void refreshStoppedUi() {
                refreshViews();
          }

    }
