/*
 * Turns touches on a multitrack clip editor into clip edits: moving, trimming, fading, gain
 * changes and volume-point drags. onInterceptTouchEvent runs on ACTION_DOWN and hit-tests the
 * touched clip through the TouchDetect passed to setDetect, storing the result in hitInfo.
 * onTouchEvent then waits until the finger passes the touch slop and builds the edit data on the
 * TrackAdapter. It applies each ACTION_MOVE as a preview, and commits the edit on ACTION_UP,
 * ACTION_CANCEL or a second pointer. Every event also reaches the scale and gesture detectors
 * first. All coordinates used for hits and deltas have the wave view's scroll offset added.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import ads.dynamite.DensityUtils;

import audio.waveform.WaveModel;
import audio.waveform.WaveModelPool;

import app.bravinix.handlers.TrackZoomListener;
import tracktouch.TouchDetect;
import tracktouch.TouchHitInfo;
import tracks.TrackAdapter;
import app.bravinix.handlers.TrackGestureListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMObjGainInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMSnapInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.ArrayList;
import java.util.Collections;



public class MTTrackView extends FrameLayout {

    public static final int NO_ACTION = 0;  //无

    /**
     * Filled on first use by getWavView from the child with id trackWavID; the touch code always
     * goes through getWavView, never this field directly.
     */
    public MTTrackWavView wavView;

    /**
     * Both detectors get every event in dispatchTouchEvent before normal dispatch, so pinch and
     * gesture handling works whether or not a drag is intercepted.
     */
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    /**
     * Must be set through setDetect before touches can hit anything; while it is null,
     * onInterceptTouchEvent never produces a hit.
     */
    public TouchDetect detect;
    /**
     * Set on ACTION_DOWN by onInterceptTouchEvent, and cleared when the gesture ends; while it is
     * null, onTouchEvent ignores events.
     */
    public TouchHitInfo hitInfo;

    /**
     * Value returned by onInterceptTouchEvent; true once a clip part is hit, reset to false on up
     * or cancel.
     */
    public Boolean hit = false;

    /**
     * Raw event coordinates without the wave offset, used only to measure the touch-slop distance.
     */
    public float downX;
    public float downY;
    public int touchSlop;
    /**
     * Becomes true once the slop is passed and the edit data is prepared, so preparation runs once
     * per drag and release only commits when a drag really happened.
     */
    public boolean moved = false;

    public MTTrackView(Context context) {
        super(context);
        initTouch(context);
    }

    public MTTrackView(Context context, AttributeSet attr) {
        super(context, attr);
        initTouch(context);
    }

    public MTTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouch(context);
    }


    /**
     * Called by every constructor so the detectors and touch slop exist before the first touch
     * event.
     */
    public final void initTouch(Context ctx)
    {
        touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
        TrackZoomListener scaleListener = new TrackZoomListener(this, 0);
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        TrackGestureListener gestureListener = new TrackGestureListener(this);
        gestureDetector = new GestureDetector(getContext(),gestureListener);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Looks the child up lazily because it is not available until the layout is inflated; the
     * touch handlers dereference the result, so the child must exist by the first touch.
     */
    public MTTrackWavView getWavView()
    {
        if(this.wavView == null)
        {
            this.wavView = findViewById(R.id.trackWavID);
        }
        return this.wavView;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        //如果不是录制模式,捕捉触摸消息
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                // Adding the wave offset moves the touch from view coordinates into scrolled
                // content coordinates; for example, a touch at (100, 50) with offset (30, 0)
                // becomes (130, 50).
                int x = (int)event.getX();
                int y = (int)event.getY();
                Point offset = getWavView().getWavOffset();
                x += offset.x;
                y += offset.y;
                TouchHitInfo hit = null;
                if (this.detect != null)
                {
                    MTTrackControl control = (MTTrackControl)this.detect.adapter.trackControl;
                    // Hits are only tested when editMode equals 1 and the control is not
                    // recording; otherwise the touch falls through to children.
                    if (EZAudioCutMTAPP.instance.editState.version == 1
                        && !control.inRecord) {
                        TouchDetect detect = this.detect;
                        TrackAdapter trackAdapter = detect.adapter;
                        if (trackAdapter != null && y >= 0 && x >= 0) {
                            MTTrackControl trackControl = (MTTrackControl)trackAdapter.trackControl;
                            float trackHeight = trackControl.getTrackPixHeight();
                            // Row index by integer division; y = 250 with a track height of 100
                            // gives row 2.
                            int trackRow = (int) (y / trackHeight);
                            // The x position is converted to a time, scaled by secondsPerDip,
                            // truncated and clamped to at least 0; findTrackAt returns -1 when no
                            // clip covers that point.
                            int clipIdx = MTTrackControl.findTrackAt(trackRow,
                                    Math.max(0L, (long) (DensityUtils.pxToDp((long) x, trackControl.getContext()) * trackControl.secondsPerDip)));
                            if (clipIdx != -1) {
                                RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                                RMAudioModel model = prj != null ? prj.getTrackAudio(trackRow, clipIdx) : null;
                                // The wave info is taken from the shared pool and must go back to
                                // it; the finally block releases it even if hitTest throws.
                                WaveModel dwi = model != null ? EZAudioCutMTAPP.instance.editState.getExporter().buildClip(model, trackControl.secondsPerDip, false) : null;
                                if (dwi != null) {
                                    try {
                                        int trackH = (int) trackHeight;
                                        int hitType = detect.hitTest(x, y, trackRow, trackH, dwi);
                                        // A hitType of 1 means no hit is recorded, so hit stays
                                        // null and the gesture is not intercepted.
                                        if (hitType != 1) {
                                            // Volume points are searched only for hitType 2, and
                                            // only when the EnableMTVPLineAdjust preference is on
                                            // (default false).
                                            if (hitType == 2
                                                    && SettingsHolder.instance.preferences.getBoolean("EnableMTVPLineAdjust", false)) {
                                                //得到音量调节线列表,然后在列表中寻找符合点
                                                ArrayList vplist = detect.volList;
                                                // The detector's list is reused across touches, so
                                                // it is cleared before collectVolPoints fills it for
                                                // this row and clip.
                                                vplist.clear();
                                                int count = trackControl.collectVolumePoints(vplist, trackRow, clipIdx);
                                                if (count > 0) {
                                                    Point pt = new Point(x, y);
                                                    RMVolPointDisInfo sbl = detect.findVolPoint(trackRow, pt, vplist);
                                                    if (sbl != null) {
                                                        // A matching volume point turns the hit into type 8,
                                                        // carrying the point's index so the drag can move
                                                        // that point.
                                                        hit = new TouchHitInfo(0);
                                                        //找到音轨
                                                        hit.row = trackRow;
                                                        hit.clipIdx = clipIdx;
                                                        hit.type = 8;
                                                        hit.point = pt;
                                                        hit.volPointIdx = sbl.nVPIndex;
                                                    }
                                                }
                                            }
                                            // Used when there was no volume-point match, including
                                            // when the search was skipped, so the plain hitTest
                                            // type is kept.
                                            if (hit == null) {
                                                Point pt = new Point(x, y);
                                                hit = new TouchHitInfo(0);
                                                //找到音轨
                                                hit.type = hitType;
                                                hit.row = trackRow;
                                                hit.clipIdx = clipIdx;
                                                hit.point = pt;
                                            }
                                        }
                                    } finally {
                                        WaveModelPool.release(dwi);
                                    }
                                }
                            }
                        }
                    }
                }
                // Storing null here also clears a stale hit from an earlier gesture.
                this.hitInfo = hit;
                this.hit = this.hitInfo != null;
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // The local hit from the ACTION_DOWN block is out of scope here, so this resets
                // the Boolean field.
                hit = false;
            }
            break;
        }
        // Other actions return the field unchanged, so later events of a hit gesture keep being
        // intercepted.
        return hit;
    }

    /** @noinspection ConstantConditions*/
    //touch move event on every track view container
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();
        // No hit means this view does not consume the gesture.
        if(this.hitInfo == null)
            return false;
        Point offset = this.getWavView().getWavOffset();
        int dx = (int)(event.getX() + offset.x);
        int dy = (int)(event.getY() + offset.y);
        Point now = new Point(dx, dy);
        // The delta from the down point, both in content coordinates; a down at (130, 50) and a
        // current point of (190, 50) give dpoint (60, 0). The offset is read again on each event,
        // so scrolling during a drag is included.
        Point dpoint = new Point(now.x-this.hitInfo.point.x,now.y-this.hitInfo.point.y);

        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:  //按下事件
            {
                // Resets the drag state and records raw coordinates for the slop test.
                moved = false;
                downX = event.getX();
                downY = event.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE:  //移动
            {
                if(hitInfo != null)
                {
                    if(!moved)
                    {
                        // Straight-line distance from the down point; a move of (3, 4) is 5 px,
                        // which consumes the event without starting a drag if touchSlop is larger.
                        float totalMovement = (float) Math.hypot(event.getX() - downX, event.getY() - downY);
                        if (totalMovement < touchSlop) {
                            return true;
                        }
                        // drag begins: prepare the edit data for the touched part
                        TrackAdapter adapter = this.detect.adapter;
                        TouchHitInfo info = hitInfo;
                        int type = info.type;
                        // The adapter keeps the drag type so its move, trim and fade handlers know
                        // which part was hit.
                        adapter.dragType = type;
                        MTTrackControl control = (MTTrackControl) adapter.trackControl;
                        if (type == 2) {
                            // Type 2 prepares a clip move, only when editMode is 1 and
                            // startOperation(4) succeeds; the matching finishOperation(4) is on
                            // release.
                            if (EZAudioCutMTAPP.instance.editState.version == 1 && control.tryBeginOperate(4)) {
                                int row = info.row;
                                int clipIdx = info.clipIdx;
                                if (control.lMove || control.rMove) {
                                    RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                                    if (prj != null) {
                                        // The selection is cleared and then rebuilt: with both
                                        // flags set, every clip on the row is selected; with only
                                        // the left flag, clips 0 to clipIdx; with only the right
                                        // flag, clipIdx to the last clip.
                                        prj.unselAllObject();
                                        if (control.lMove && control.rMove) {
                                            int count = prj.getTrackAudioCount(row);
                                            for (int i = 0; i < count; i++) {
                                                prj.setTrackObjActive(row, i, true);
                                            }
                                        } else if (control.lMove) {
                                            for (int i = 0; i <= clipIdx; i++) {
                                                prj.setTrackObjActive(row, i, true);
                                            }
                                        } else if (control.rMove) {
                                            int count = prj.getTrackAudioCount(row);
                                            for (; clipIdx < count; clipIdx++) {
                                                prj.setTrackObjActive(row, clipIdx, true);
                                            }
                                        }
                                    }
                                }
                                RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                                // Move info is built after the selection changes, so it sees the
                                // selection as just set; it is null when there is no project.
                                adapter.moveInfo = prj != null ? prj.prepareMoveActiveObjects(info.row) : null;
                                int drawStartTrack = control.trackWavView.getDrawStartTrack();
                                int drawEndTrack = control.trackWavView.getDrawEndTrack();
                                ArrayList<RMSnapInfo> list = null;
                                // Snap targets are gathered only for the visible track range, and
                                // only when both bounds are not -1 and the settings popup's snap
                                // switch is on; otherwise snapInfos is null.
                                if (drawStartTrack != -1 && drawEndTrack != -1
                                        && SettingsHolder.instance.preferences.getBoolean("EnableSnapAudioEdge", true)) {
                                    RMPrj snapPrj = EZAudioCutMTAPP.instance.editState.project;
                                    if (snapPrj != null) {
                                        RMSnapInfo[] infos = snapPrj.getSnapPos(drawStartTrack, drawEndTrack);
                                        if (infos != null && infos.length != 0) {
                                            list = new ArrayList<>();
                                            Collections.addAll(list, infos);
                                        }
                                    }
                                }
                                control.snapInfos = list;
                            }
                        } else if (type == 3 || type == 4) {
                            if (EZAudioCutMTAPP.instance.editState.version == 1 && control.tryBeginOperate(5)) {
                                int clipIdx = info.clipIdx;
                                // Width computed as 10 dp in pixels, multiplied by secondsPerDip
                                // and truncated to an int.
                                int handleWidth = (int) (DensityUtils.dpToPx(10.0F, control.getContext()) * control.secondsPerDip);
                                if (clipIdx != -1) {
                                    // Drag type 3 maps to edge mode 1 and type 4 to mode 2.
                                    int mode = adapter.dragType == 3 ? 1 : 2;
                                    RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                                    adapter.edgeInfo = prj != null ? prj.prepareAdjust(info.row, info.clipIdx, handleWidth, mode) : null;
                                }
                            }
                        } else if (type == 5 || type == 6) {
                            // This branch runs without the editMode check or startOperation, and
                            // release does not call finishOperation for it.
                            int clipIdx = info.clipIdx;
                            int handleWidth = (int) (DensityUtils.dpToPx(10.0F, control.getContext()) * control.secondsPerDip);
                            if (clipIdx != -1) {
                                // Drag type 5 maps to edge mode 3 and type 6 to mode 4.
                                int mode = adapter.dragType == 5 ? 3 : 4;
                                RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                                adapter.edgeInfo = prj != null ? prj.prepareAdjust(info.row, info.clipIdx, handleWidth, mode) : null;
                            }
                        } else if (type == 7) {
                            int clipIdx = info.clipIdx;
                            if (clipIdx != -1) {
                                RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                                // Gain info for the touched clip, which later moves update in
                                // place.
                                adapter.gainInfo = prj != null ? prj.prepareObjGain(info.row, clipIdx) : null;
                            }
                        } else if (type == 8) {
                            // The delta at the moment the slop is passed becomes the baseline; if
                            // it is (10, 0) and a later dpoint is (40, 0), the volume point moves
                            // by (30, 0).
                            adapter.vpStartPoint = dpoint;
                            int clipIdx = info.clipIdx;
                            if (clipIdx != -1) {
                                RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                                adapter.vpMoveInfo = prj != null ? prj.prepareMoveVP(info.row, clipIdx, info.volPointIdx) : null;
                            }
                        }
                        // Set even when preparation was skipped, so release still runs the commit
                        // branch for this type.
                        moved = true;
                    }
                    TrackAdapter localAdapter = this.detect.adapter;
                    TouchHitInfo info = hitInfo;
                    int type = info.type;
                    MTTrackControl control = (MTTrackControl) localAdapter.trackControl;
                    if (type == 2) {
                        // Target row comes from the current content y; a down y of 50 plus a
                        // dpoint.y of 120 with track height 100 gives row 1.
                        localAdapter.moveClip(dpoint, (int) ((info.point.y + dpoint.y) / control.getTrackPixHeight()), false);
                    } else if (type == 3 || type == 4) {
                        localAdapter.trimClip(dpoint, type == 3, false);
                    } else if (type == 5 || type == 6) {
                        localAdapter.fadeClip(dpoint, type == 5, false);
                        // The broadcast is sent on every move and again on release, with the
                        // touched row as trackIndex.
                        Intent intent = new Intent("TRACK_FADE_OPERATE");
                        intent.putExtra("trackIndex", info.row);
                        control.getContext().sendBroadcast(intent);
                    } else if (type == 7) {
                        RMObjGainInfo gainInfo = (RMObjGainInfo) localAdapter.gainInfo;
                        if (gainInfo != null) {
                            // Upward drag raises the offset in track heights; dragging up 50 px on
                            // a 100 px track gives 0.5. applyGain gets 0 during moves and 1 on
                            // release.
                            gainInfo.offset = -dpoint.y / control.getTrackPixHeight();
                            RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                            if (prj != null) {
                                prj.gainObject((RMObjGainInfo) localAdapter.gainInfo, 0);
                            }
                            control.trackWavView.invalidate();
                        }
                        Intent intent = new Intent("TRACK_GAIN_OPERATE");
                        intent.putExtra("trackIndex", info.row);
                        control.getContext().sendBroadcast(intent);
                    } else if (type == 8 && localAdapter.vpMoveInfo != null && localAdapter.vpStartPoint != null) {
                        Point start = (Point) localAdapter.vpStartPoint;
                        Point vpDelta = new Point(dpoint.x - start.x, dpoint.y - start.y);
                        control.moveVolumePoint(info, (RMVPMoveInfo) localAdapter.vpMoveInfo, vpDelta, false);
                    }
                    // Redraws after every preview step, whatever the drag type.
                    control.invalidateViews();
                }
            }
            break;
            // A second pointer ends the drag like a release, committing at the last
            // primary-pointer position; later events return false because hitInfo is null.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                if(hitInfo != null)
                {
                    if(moved)
                    {
                        TrackAdapter localAdapter = this.detect.adapter;
                        TouchHitInfo info = hitInfo;
                        int type = info.type;
                        MTTrackControl control = (MTTrackControl) localAdapter.trackControl;
                        if (type == 2) {
                            // Same calls as the preview, but with the final argument true; the
                            // edit data is then dropped so the next drag builds fresh data.
                            localAdapter.moveClip(dpoint, (int) ((info.point.y + dpoint.y) / control.getTrackPixHeight()), true);
                            localAdapter.moveInfo = null;
                            control.endOperate(4);
                        } else if (type == 3 || type == 4) {
                            localAdapter.trimClip(dpoint, type == 3, true);
                            localAdapter.edgeInfo = null;
                            control.endOperate(5);
                        } else if (type == 5 || type == 6) {
                            localAdapter.fadeClip(dpoint, type == 5, true);
                            Intent intent = new Intent("TRACK_FADE_OPERATE");
                            intent.putExtra("trackIndex", info.row);
                            control.getContext().sendBroadcast(intent);
                            localAdapter.edgeInfo = null;
                        } else if (type == 7) {
                            RMObjGainInfo gainInfo = (RMObjGainInfo) localAdapter.gainInfo;
                            RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                            if (prj != null) {
                                prj.gainObject(gainInfo, 1);
                            }
                            Intent intent = new Intent("TRACK_GAIN_OPERATE");
                            intent.putExtra("trackIndex", info.row);
                            control.getContext().sendBroadcast(intent);
                            localAdapter.gainInfo = null;
                        } else if (type == 8 && localAdapter.vpMoveInfo != null && localAdapter.vpStartPoint != null) {
                            Point start = (Point) localAdapter.vpStartPoint;
                            Point vpDelta = new Point(dpoint.x - start.x, dpoint.y - start.y);
                            control.moveVolumePoint(info, (RMVPMoveInfo) localAdapter.vpMoveInfo, vpDelta, true);
                        }
                        // The hit type is reset to 1 on the shared info object before it is
                        // released.
                        info.type = 1;
                        control.invalidateViews();
                    }
                    // Cleared even without movement, so a tap leaves no hit behind.
                    hitInfo = null;
                    moved = false;
                }
            }
            break;
        }
        // Consumes every event while a hit exists, including the ones ignored during the slop
        // wait.
        return true;
    }

    /**
     * Supplies the hit tester and adapter that both touch handlers need; without it no touch is
     * intercepted.
     */
    public void setDetect(TouchDetect detect)
    {
        this.detect = detect;
    }
}
