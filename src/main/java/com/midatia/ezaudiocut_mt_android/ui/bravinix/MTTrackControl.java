/*
 * Multi-track editing control: it inflates a layout holding a master pan strip, per-track pan
 * controls, a timeline, a two-axis scrolling waveform view, a gesture-driven track view and a
 * filter settings panel, and keeps them in sync with the project held in the app-wide edit state.
 * Timeline positions map to dips through secondsPerDip, which is recomputed as the project's page
 * range divided by the waveform view's width in dips. That scale drives the scroll content size,
 * markers, volume points, zoom and scroll restoration. Operations are gated through the shared
 * operateState, and state changes are announced by redraws and context broadcasts. initViews must
 * finish before refresh or layout callbacks use the child views.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import app.ui.delegate.ChipGroupOwner;

import app.recording.RecordingServiceBinder;

import app.project.OpenedProject;

import app.actions.ActionHandler;

import app.bravinix.handlers.CallbackRouter;

import app.bravinix.handlers.TrackToggleClickListener;
import tracks.TrackAdapter;
import tracks.OnOperateListener;
import tracktouch.TouchHitInfo;
import tracktouch.TouchDetect;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollListener;

import com.midatia.core.RMRecordInfo.RecordInputInfo;

import app.ads2.AndroidCompat;

import ads.dynamite.DensityUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.midatia.core.MarkerInfoPool;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.VolumePointRecycler;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;


/**
 * Holds no project data itself: every position, range and count query goes to the project in the
 * shared edit state, and returns a neutral value when no project is loaded.
 */
public class MTTrackControl extends FrameLayout {
    /**
     * Tolerance in dips used by includeScrollPan to decide whether setting the content size moved
     * the scroll offset enough to re-apply it.
     */
    private static final double TRACK_VIEW_VISIBILITY_EPSILON = 0.0001;
    /**
     * Value of the shared operateState meaning no operation is running; passing it as a reason to
     * tryBeginOperate or endOperate does nothing.
     */
    private static final int BEGIN_OPERATE_NOTHING = 1;

    public MasterPan masterPan;
    public TimeLineView timeLineView;
    public MTTrackPanControl panControl;
    public MTTrackView trackView;
    public MTTrackWavView trackWavView;
    public MTTrackFilterSettingView filterSettingView;
    public OnOperateListener operateListener;
    public ArrayList trackList;
    public boolean operating;
    public long lastUpdateTime;
    /**
     * Project position units covered by one dip of view width, refreshed by getPageRange and
     * setPageRange as range divided by width in dips; for example, a range of 1,152,000 over a
     * 100-dip view gives 11520.
     */
    public float secondsPerDip = 11520.0F;
    public double savedOffsetXDip = Double.NaN;
    public double savedOffsetYDip = Double.NaN;
    public Boolean inRecord = false;
    public Boolean multiSel = false;
    public Boolean lMove = false;
    public Boolean rMove = false;
    public Boolean zooming = false;
    /**
     * initViews replaces a stored value below 90 with 106, and setTrackDipHeight clamps new values
     * to 90..1000.
     */
    public int trackDipHeight = 106;
    public final ArrayList infoList = new ArrayList<>();
    /**
     * Snap targets of the visible tracks, gathered by MTTrackView when a clip move starts; null when
     * there are none.
     */
    public ArrayList<com.midatia.core.RMSnapInfo> snapInfos;
    /**
     * Snap line of a clip move: position in project units and whether it is shown (MTTrackWavView
     * drawSnapLine draws it while snapEnabled is set).
     */
    public long snapPos;
    public boolean snapEnabled;

    /**
     * Every constructor inflates and wires the child views at once, so the layout must contain
     * each id that initViews looks up.
     */
    public MTTrackControl(Context context) {
        super(context);
        initViews(context);
    }

    public MTTrackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MTTrackControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Returns -1 when no project is loaded; otherwise it returns whatever index the project
     * reports for the point.
     */
    public static int findTrackAt(int x, long y) {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        return prj == null ? -1 : prj.getObjIndexWithTrack(x, y);
    }

    /**
     * Prefers the waveform view's measured width and falls back to this control's width before the
     * child is laid out; a result of 0 makes callers skip the scale update.
     */
    private int getTrackViewWidth() {
        return this.trackWavView != null && this.trackWavView.getWidth() > 0 ? this.trackWavView.getWidth() : this.getWidth();
    }

    /**
     * Claims the shared operateState only when no other reason holds it, so a gesture started
     * during another operation gets false and must not later call endOperate with its reason. On
     * success, the record controller of the hosting BraviNixActivity is told the operation began;
     * the listener is cast to SeekBarListener, so another listener type would throw
     * ClassCastException.
     */
    public final boolean tryBeginOperate(int reason) {
        OpenedProject state = EZAudioCutMTAPP.instance.editState;
        boolean started = false;
        if (reason == BEGIN_OPERATE_NOTHING) {
            started = false;
        } else if (state.operateState == BEGIN_OPERATE_NOTHING) {
            state.operateState = reason;
            started = true;
        }

        if (started) {
            OnOperateListener listener = this.operateListener;
            if (listener != null) {
                OnOperateListener adapter = listener;
                BraviNixActivity activity = (BraviNixActivity) adapter.host;
                RecordingServiceBinder controller = activity.recordingBinder;
                if (controller != null) {
                    controller.pausePlayback();
                }
            }
        }

        return started;
    }

    /**
     * Order matters: the pan control receives its host before refreshPans, the waveform view is
     * configured before includeScrollPan sizes it, and filterSettingView is found before
     * refreshAll uses its adapter.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.control_track, this, true);
        masterPan = findViewById(R.id.materID);
        masterPan.muteBtn.setOnClickListener(new TrackToggleClickListener(this, 0));
        masterPan.soloBtn.setOnClickListener(new TrackToggleClickListener(this, 1));
        panControl = findViewById(R.id.panControlID);
        panControl.trackControl = new ChipGroupOwner(11, this);
        panControl.refreshPans();
        timeLineView = findViewById(R.id.trackTimeID);
        timeLineView.listener = new CallbackRouter(10, this);
        trackWavView = findViewById(R.id.trackWavID);
        // No centre insets: the time line starts at the view's left edge (page begin 0).
        trackWavView.setContentInsets(0.0, 0.0);
        trackWavView.setScrollEnabledX(true);
        trackWavView.setScrollEnabledY(true);
        trackWavView.setBouncesX(true);
        trackWavView.setBouncesY(false);
        // This delegate is replaced by the TrackAdapter a few steps later; includeScrollPan runs
        // while it is still the active one.
        trackWavView.setDelegate((ScrollListener) new CallbackRouter(15, this));
        includeScrollPan();
        // One TrackAdapter instance serves both as the waveform view's delegate and as the gesture
        // detector's target for the track view.
        TrackAdapter trackAdapter = new TrackAdapter(this, 0);
        trackWavView.setDelegate(trackAdapter);
        this.trackView = findViewById(R.id.mtTrackID);
        TouchDetect trackDetect = new TouchDetect(trackAdapter, getContext());
        this.trackView.setDetect(trackDetect);
        Activity activity = (Activity) getContext();
        this.filterSettingView = findViewById(R.id.filterViewID);
        this.filterSettingView.setDelgate(new ActionHandler(24, this, activity, false));

        SettingsHolder settingHolder = SettingsHolder.instance;
        SharedPreferences shares = settingHolder.preferences;

        // A stored height below 90 dips, including the missing-key default of 0, falls back to
        // 106; larger stored values are used unchanged.
        int luxTrackHeight = shares.getInt("MTTrackDipHeight", 0);
        if (luxTrackHeight < 90) {
            luxTrackHeight = 106;
        }
        this.trackDipHeight = luxTrackHeight;
        this.refreshAll();
    }

    /**
     * Releases operateState only when reason is the one that holds it; a mismatched reason leaves
     * the running operation in place and skips the callbacks. After a release, the controller is
     * notified and the activity refreshes its UI.
     */
    public final void endOperate(int reason) {
        OpenedProject state = EZAudioCutMTAPP.instance.editState;
        if (reason == BEGIN_OPERATE_NOTHING) {
            return;
        }
        if (state.operateState == reason) {
            state.operateState = BEGIN_OPERATE_NOTHING;
            OnOperateListener listener = this.operateListener;
            if (listener != null) {
                OnOperateListener adapter = listener;
                BraviNixActivity activity = (BraviNixActivity) adapter.host;
                RecordingServiceBinder controller = activity.recordingBinder;
                if (controller != null) {
                    controller.resumePlayback();
                }

                activity.refreshViews();
            }
        }
    }

    /** Collects the markers of a clip that lie inside the visible page. */
    public final int collectMarkers(ArrayList list, int nTrack, int nObjIndex) {
        if (list != null) {
            RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
            if (prj != null) {
                long pageBegin = getPageBegin();
                // Queries the page span from pageBegin to pageBegin plus range; getPageRange may
                // also update secondsPerDip before showDipX is computed below.
                RMObjMarkerModel[] models = prj.getObjMarkerInfoWithRange(nTrack, nObjIndex, pageBegin, getPageRange() + pageBegin);
                if (models != null && models.length > 0) {
                    for (RMObjMarkerModel model : models) {
                        long lPos = model.lPos;
                        long ltrim = model.ltrim;
                        // Keeps only markers inside the clip's trimmed source span [ltrim, ltrim +
                        // end - begin]; with ltrim 1000, begin 5000 and end 9000, lPos 1000..5000
                        // is accepted.
                        if (lPos >= ltrim && lPos <= model.end - model.begin + ltrim) {
                            RMAudioClipMarkerInfo info = MarkerInfoPool.obtain();
                            // Source position becomes timeline position as lPos - ltrim + begin,
                            // then dips: lPos 3000 above lands at 7000, about 0.61 dip at 11520
                            // per dip.
                            info.showDipX = (model.lPos + model.begin - model.ltrim) / secondsPerDip;
                            info.strName = model.strName;
                            info.uIndex = model.uIndex;
                            info.nTrack = nTrack;
                            info.nObjIndex = nObjIndex;
                            info.markerIndex = model.sMarkerIdx;
                            list.add(info);
                        }
                    }
                    // Models go back to their recycle pool after copying, so none may be kept past
                    // the loop. The returned count is the whole list size, including entries
                    // present before the call.
                    RMObjMarkerModel.PushInRecycle(models);
                    return list.size();
                }
            }
        }
        return 0;
    }

    /** Collects the volume points of a clip that lie inside the visible page. */
    public final int collectVolumePoints(ArrayList list, int nTrack, int nObjIndex) {
        if (list == null) {
            return 0;
        }
        // Earlier entries are returned to the pool first, so afterwards the list holds only this
        // clip's points.
        VolumePointRecycler.recycle(list);
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        if (prj == null) {
            return 0;
        }
        RMAudioModel model = prj.getTrackAudio(nTrack, nObjIndex);
        if (model == null) {
            RMAudioModel.recycle(model);
            return 0;
        }
        try {
            long lTrimLen = model.lTrimLen;
            // Source position matching the clip's timeline end: the clip length plus the trim
            // offset.
            long trimEnd = model.endPos - model.beginPos + lTrimLen;
            long pageBegin = getPageBegin();
            long pageRange = getPageRange();
            // Clamps the page end to Long.MAX_VALUE instead of letting the sum overflow.
            long pageEnd = pageRange <= Long.MAX_VALUE - pageBegin ? pageBegin + pageRange : Long.MAX_VALUE;
            // Intersects the clip's timeline span with the page; with no overlap, 0 is returned
            // and the list stays empty.
            long visibleBegin = Math.max(model.beginPos, pageBegin);
            long visibleEnd = Math.min(model.endPos, pageEnd);
            if (visibleEnd <= visibleBegin) {
                return 0;
            }
            // Maps the visible span to source positions by subtracting beginPos and adding
            // lTrimLen, clamped to the trimmed span. With beginPos 5000, endPos 9000, lTrimLen
            // 1000 and a page of 6000..20000, the visible span is 6000..9000 and the source span
            // is 2000..5000.
            long trimBegin = Math.max(lTrimLen, visibleBegin - model.beginPos + lTrimLen);
            long trimStop = Math.min(trimEnd, visibleEnd - model.beginPos + lTrimLen);
            if (trimStop <= trimBegin) {
                return 0;
            }
            RMVPModelInfo[] infos = prj.getAudioVPModelFromRange(nTrack, nObjIndex, trimBegin, trimStop);
            if (infos == null) {
                return 0;
            }
            for (RMVPModelInfo info : infos) {
                long lPos = info.lPos;
                long offset = lPos - model.lTrimLen;
                long beginPos = model.beginPos;
                // Each point is flagged as inside or outside the trimmed span, placed at its
                // timeline dip the same way as markers, and given sVolume divided by 400.
                list.add(VolumePointRecycler.obtain(lPos >= lTrimLen && lPos <= trimEnd,
                        (offset + beginPos) / secondsPerDip, info.sVolume / 400.0F,
                        info.nVPIndex));
            }
            return list.size();
        } finally {
            // Returns the audio model to its pool on every exit after it was obtained.
            RMAudioModel.recycle(model);
        }
    }

    /**
     * A missing vol/pan info counts as audible and an out-of-range index counts as silent. While
     * recording, the selected track is reported audible even if its mute or solo state would
     * silence it.
     */
    public final boolean isTrackSilent(int nTrack) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (info == null) {
            return false;
        }
        if (nTrack >= 0 && nTrack < info.getTrackCount()) {
            boolean silent = !info.isTrackOutput(nTrack);
            if (inRecord) {
                RecordInputInfo selection = EZAudioCutMTAPP.instance.editState.recordInfo;
                if (selection != null) {
                    return silent && selection.trackIndex != nTrack;
                }
            }
            return silent;
        }
        return true;
    }

    /**
     * The project accessors below return 0 when no project is loaded, so callers cannot tell an
     * empty project from a missing one.
     */
    public int getActiveTrack() {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        return prj == null ? 0 : prj.getActiveTrackIndex();
    }

    public long getHeadCursorPos() {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        return prj == null ? 0L : prj.getHeadCursorPos();
    }

    /**
     * True whenever any reason holds the shared operateState, including operations this control
     * did not start.
     */
    public boolean getInOperate() {
        return EZAudioCutMTAPP.instance.editState.operateState != BEGIN_OPERATE_NOTHING;
    }

    public boolean getLMove() {
        return lMove;
    }

    public long getPageBegin() {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        return prj == null ? 0L : prj.getCurUnitPos();
    }

    /**
     * Besides returning the project's range, this getter resyncs secondsPerDip and resizes the
     * scroll content when the scale changed by more than 1e-5; restoreScrollPosition calls it only
     * for that side effect.
     */
    public long getPageRange() {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        if (prj != null) {
            long range = prj.getPageRange();
            int trackViewWidth = getTrackViewWidth();
            if (trackViewWidth > 0) {
                float perDip = (float) range / DensityUtils.pxToDp(trackViewWidth, getContext());
                if (Math.abs(secondsPerDip - perDip) > 1e-05) {
                    secondsPerDip = perDip;
                    includeScrollPan();
                }
            }
            return range;
        }
        return 0L;
    }

    /**
     * Extra content height below the tracks: 47 dips rounded up to whole pixels, added by
     * includeScrollPan.
     */
    public float getPanAddHeight() {
        return (int) Math.ceil(DensityUtils.dpToPx(47.0F, getContext()));
    }

    public boolean getRMove() {
        return rMove;
    }

    public int getTrackCnt() {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        return prj == null ? 0 : prj.getTrackCount();
    }

    /**
     * Inverse of setTrackDipHeightProgress: maps trackDipHeight from 90..maxDip onto 0..1, rounded
     * to two decimals, with maxDip being the track view height in dips capped at 1000. A 500-dip
     * view and a height of 295 give 205/410 = 0.50. A view no taller than 90 dips gives 0. The
     * result is not clamped, so a track taller than the view gives more than 1.
     */
    public float getTrackHeightProgress() {
        int maxDip = Math.min(1000, DensityUtils.pxToDp(trackView.getHeight(), getContext()));
        return BigDecimal.valueOf(maxDip > 90 ? (float) (trackDipHeight - 90) / (maxDip - 90) : 0.0F)
                .setScale(2, RoundingMode.HALF_UP)
                .floatValue();
    }

    public long getTrackLen() {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        return prj == null ? 0L : prj.getPrjLen();
    }

    /**
     * Track height in whole pixels, rounded up; used for content height and for scaling volume
     * drags.
     */
    public float getTrackPixHeight() {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) Math.ceil(trackDipHeight * scale);
    }

    public boolean getbMutiSel() {
        return multiSel;
    }

    /**
     * Point is added to the source values: moving up (negative y) by one full track pixel height
     * adds 400 to sSrcVolume, so with a 212 px track a y of -53 adds 100. x is converted to dips
     * and then to positions before being added to lSrcPos. The project applies the move with
     * commit passed through, then a TRACK_VP_OPERATE broadcast carries the track index and the
     * waveform redraws.
     */
    public final void moveVolumePoint(TouchHitInfo hitInfo, RMVPMoveInfo info, Point point, boolean commit) {
        if (info != null) {
            RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
            if (prj != null) {
                info.sVolume = (short) (int) (-point.y / getTrackPixHeight() * 400.0F + info.sSrcVolume);
                float srcPos = info.lSrcPos;
                Context context = getContext();
                info.lPos = (long) (DensityUtils.pxToDp(point.x, context) * secondsPerDip + srcPos);
                prj.moveVP(info, commit);
                int trackIndex = hitInfo.row;
                Intent intent = new Intent("TRACK_VP_OPERATE");
                intent.putExtra("trackIndex", trackIndex);
                getContext().sendBroadcast(intent);
                trackWavView.invalidate();
            }
        }
    }

    /**
     * A soloed track is un-soloed and muted in one step; otherwise mute simply flips. Pans, views
     * and broadcast follow either change.
     */
    public final void toggleMute(int nTrack) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (info != null) {
            boolean mute = info.isTrackMute(nTrack);
            if (info.isTrackSolo(nTrack)) {
                info.setTrackSolo(nTrack, false);
                info.setTrackMute(nTrack, true);
            } else {
                info.setTrackMute(nTrack, !mute);
            }
            panControl.refreshPans();
            refreshAll();
            sendPanStatusChanged();
        }
    }

    /** Arms the track for recording (the pan row's R button); pans and broadcast follow. */
    public final void onTrackSelected(int nTrack) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (info != null) {
            info.setRecTrack(nTrack);
            panControl.refreshPans();
            sendPanStatusChanged();
        }
    }

    /**
     * Turning solo on for a muted track clears its mute first; together with toggleMute, these
     * toggles never leave a track both soloed and muted.
     */
    public final void toggleSolo(int nTrack) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (info != null) {
            boolean solo = info.isTrackSolo(nTrack);
            if (!solo && info.isTrackMute(nTrack)) {
                info.setTrackMute(nTrack, false);
            }
            info.setTrackSolo(nTrack, !solo);
            panControl.refreshPans();
            refreshAll();
            sendPanStatusChanged();
        }
    }

    /** Pinch zoom around focusX; stage 0 starts and stage 2 ends the gesture. */
    public final void zoom(float focusX, float scale, int stage) {
        // The pinch scale is squared, so a scale of 2 shrinks the range fourfold; the new range is
        // also capped at the track length.
        float scaleFactor = (float) Math.pow(scale, 2.0);
        long pageRange = getPageRange();
        float perDip = secondsPerDip;
        long trackLen = getTrackLen();
        long newRange = Math.min((long) (pageRange / scaleFactor), trackLen);
        int trackViewWidth = getTrackViewWidth();
        if (trackViewWidth > 0 && !(perDip <= 0.0F)) {
            double focusDip = (double) focusX / DensityUtils.getDensity(getContext());
            // Project position under the finger, computed with the old scale before the range
            // changes.
            double focusPos = (trackWavView.getContentOffsetXDip() + focusDip) * perDip;
            if (stage == 0) {
                Math.round(focusPos);
                zooming = Boolean.TRUE;
            }
            // The range is floored at 144 units per dip of view width and capped at the track
            // length; a 400-dip view cannot go below 57,600. setPageRange then recomputes
            // secondsPerDip and the content size.
            setPageRange(Math.min(Math.max(newRange, DensityUtils.pxToDp(trackViewWidth, getContext()) * 144L), trackLen));
            includeScrollPan();
            // Re-anchors the scroll so focusPos stays under the finger at the new scale; the page
            // begin is then taken from the resulting, possibly clamped, offset.
            double offsetX = focusPos / secondsPerDip - focusDip;
            RM64UIScrollView view = trackWavView;
            view.scrollToDip(offsetX, view.getContentOffsetYDip(), ScrollSource.USER_ZOOM);
            setPageBegin(Math.round(trackWavView.getContentOffsetXDip() * secondsPerDip));
            if (stage == 2) {
                zooming = Boolean.FALSE;
            }
            trackWavView.invalidate();
            timeLineView.invalidate();
        }
    }

    /**
     * These three helpers send a plain broadcast with no extras through the context.
     */
    public final void sendPanStatusChanged() {
        Intent intent = new Intent("TRACK_PAN_STATUS_CHANGE");
        getContext().sendBroadcast(intent);
    }

    public final void sendRefreshToolbar() {
        Intent intent = new Intent("PRJEDIT_NEED_REFRSH_TOOLBAR");
        getContext().sendBroadcast(intent);
    }

    public final void sendEffectSettingChanged() {
        Intent intent = new Intent("TRACK_MT_EFFECT_SETTING_CHANGE");
        getContext().sendBroadcast(intent);
    }

    /**
     * Full resync after a project or vol/pan change: content size, redraws, the filter list, the
     * master solo and mute buttons, and the per-track pans.
     */
    public final void refreshAll() {
        this.includeScrollPan();
        this.invalidateViews();
        this.filterSettingView.adapter.notifyDataSetChanged();
        RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (volPanInfo != null) {
            this.masterPan.soloBtn.setSelected(volPanInfo.isAllSolo());
            this.masterPan.muteBtn.setSelected(volPanInfo.isAllMute());
        }

        this.panControl.refreshPans();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        RelativeLayout rel = findViewById(R.id.line1);
        if (rel != null) {
            // 根据设备类型适配高度
            boolean isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
            int heightDp = isTablet ? 46 : 40;
            // Rounds dp to the nearest pixel: 46 dp at density 2.625 gives 120.75 + 0.5, truncated
            // to 121 px.
            int targetHeight = (int) (heightDp * getResources().getDisplayMetrics().density + 0.5F);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rel.getLayoutParams();
            // Layout params are reassigned only when the height differs, so repeated attaches
            // request no new layout.
            if (lp != null && lp.height != targetHeight) {
                lp.height = targetHeight;
                rel.setLayoutParams(lp);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && trackWavView != null) {
            includeScrollPan();
            restoreScrollPosition();
        }
    }

    /** 当view重新获取到尺寸时使其当前滚动位置不变  */
    public final void restoreScrollPosition() {
        // Called for its side effect of recomputing secondsPerDip from the new width.
        getPageRange();
        if (trackWavView != null && !(secondsPerDip <= 0.0F)) {
            // Page begin converted to dips at the updated scale: 230,400 at 11520 per dip gives 20
            // dips.
            double newContentOffsetXDip = (double) getPageBegin() / secondsPerDip;
            includeScrollPan();
            RM64UIScrollView view = trackWavView;
            view.scrollToDip(newContentOffsetXDip, view.getContentOffsetYDip(), ScrollSource.PROGRAMMATIC);
        }
    }

    public final void invalidateViews() {
        trackWavView.invalidate();
        timeLineView.invalidate();
    }

    public final void hideSoftInput() {
        AndroidCompat.hideKeyboard((Activity) getContext());
    }

    /** Updates the scroll content size to the track length and track count, keeping the offset. */
    public final void includeScrollPan() {
        RM64UIScrollView view = trackWavView;
        if (view != null && !(secondsPerDip <= 0.0F)) {
            double currentX = view.getContentOffsetXDip();
            double currentY = trackWavView.getContentOffsetYDip();
            // Width is the track length in dips; height is all tracks plus the extra pan height,
            // converted from pixels to dips and kept at least 1.
            double newWidthDip = (double) getTrackLen() / secondsPerDip;
            float rawTrackHeight = getTrackPixHeight() * getTrackCnt();
            double newHeightDip = Math.max(1.0, (double) (getPanAddHeight() + rawTrackHeight) / DensityUtils.getDensity(getContext()));
            trackWavView.setContentSize(newWidthDip, newHeightDip);
            double afterX = trackWavView.getContentOffsetXDip();
            double afterY = trackWavView.getContentOffsetYDip();
            // Setting the content size can clamp the offset; when it moved, the clamped offset is
            // set again explicitly, tagged PROGRAMMATIC.
            if (Math.abs(currentX - afterX) > TRACK_VIEW_VISIBILITY_EPSILON
                    || Math.abs(currentY - afterY) > TRACK_VIEW_VISIBILITY_EPSILON) {
                trackWavView.scrollToDip(afterX, afterY, ScrollSource.PROGRAMMATIC);
            }
        }
    }

    /**
     * Swaps the side column between the pan controls and the filter settings; exactly one of the
     * two is visible.
     */
    public void setFxView(boolean showFx) {
        int panVisibility = showFx ? View.GONE : View.VISIBLE;
        masterPan.setVisibility(panVisibility);
        panControl.setVisibility(panVisibility);
        int fxVisibility = !showFx ? View.GONE : View.VISIBLE;
        filterSettingView.setVisibility(fxVisibility);
    }

    public void setHeadCursorPos(long pos) {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        if (prj == null) {
            return;
        }
        prj.setHeadCursorPos(pos);
    }

    public void setInRecord(boolean record) {
        inRecord = record;
    }

    public void setLMove(Boolean move) {
        lMove = move;
    }

    public void setOnOperateListener(OnOperateListener listener) {
        operateListener = listener;
    }

    public void setPageBegin(long pageBegin) {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        if (prj != null) {
            prj.setCurUnitPos(pageBegin);
        }
    }

    /**
     * Stores the range in the project, then updates secondsPerDip and the content size the same
     * way getPageRange does; the scale is updated even when no project is loaded.
     */
    public void setPageRange(long pageRange) {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        if (prj != null) {
            prj.setPageRange(pageRange);
        }
        int trackViewWidth = getTrackViewWidth();
        if (trackViewWidth > 0) {
            float perDip = (float) pageRange / DensityUtils.pxToDp(trackViewWidth, getContext());
            if (Math.abs(secondsPerDip - perDip) > 1e-05) {
                secondsPerDip = perDip;
                includeScrollPan();
            }
        }
    }

    public void setRMove(Boolean move) {
        rMove = move;
    }

    /**
     * Clamps to 90..1000 dips and persists with a synchronous commit under the key initViews
     * reads; the pans and content size then follow the new height.
     */
    public void setTrackDipHeight(int height) {
        int clamped = trackDipHeight = Math.max(90, Math.min(1000, height));
        SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
        editor.putInt("MTTrackDipHeight", clamped);
        editor.commit();
        panControl.refreshPans();
        includeScrollPan();
    }

    /**
     * Maps progress linearly onto 90..maxDip: a 500-dip view at progress 0.5 gives 90 + round(410
     * × 0.5) = 295.
     */
    public void setTrackDipHeightProgress(float progress) {
        float clamped = Math.max(0.0F, Math.min(1.0F, progress));
        int maxDip = Math.min(1000, DensityUtils.pxToDp(trackView.getHeight(), getContext()));
        setTrackDipHeight(maxDip > 90 ? 90 + Math.round((maxDip - 90) * clamped) : 90);
    }

    public void setbMutiSel(Boolean sel) {
        multiSel = sel;
    }
}
