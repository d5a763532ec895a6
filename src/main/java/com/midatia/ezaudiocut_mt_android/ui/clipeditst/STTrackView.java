/*
 * Hosts the single-track wave view and turns touches on it into edits of fades, gain, volume
 * points, the selection and the play head. On ACTION_DOWN, onInterceptTouchEvent shifts the touch
 * into wave coordinates, asks the TrackDetector what lies under it and stores the result in
 * touchHit; any hit makes the view intercept the gesture. onTouchEvent then reads touchHit on
 * every later event, measures the finger's travel from the down point and routes it by hit type to
 * the adapter or the STTrackControl, with a final call on release. setSTrackViewDetect must run
 * before anything can be hit.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import audio.waveform.WaveModel;
import audio.waveform.WaveModelPool;

import app.bravinix.handlers.CallbackRouter;


import app.bravinix.handlers.TapDetector;
import app.bravinix.handlers.TrackZoomListener;
import trackcontrol.TrackController;
import gesture.TouchHitInfo;


import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.midatia.core.RMObjGainInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;

import java.util.ArrayList;

import app.ralletia.VolumePointHitTester;

import app.ralletia.TaggedHolder;

public class STTrackView extends FrameLayout {

        public static final int ORIGIN = 0;
        /**
         * Null until setSTrackViewDetect runs; while it is null, onInterceptTouchEvent records no
         * hit and the view never intercepts.
         */
        public VolumePointHitTester detector = null;
        /** Finds the volume point under a tap for the tap listener; null until the track control sets it. */
        public VolumePointHitTester gestureHelper;
        /** The volume points the tap listener last collected. */
        public final ArrayList volumePoints = new ArrayList();
        public STTrackWavView wavView;
        public ScaleGestureDetector scaleDetector;
        public TapDetector touchHandler;
        /**
         * True from a down that hit something until the next up or cancel; onInterceptTouchEvent
         * returns this value.
         */
        public Boolean intercepting = false;
        /**
         * Hit found on the latest down, with its point in wave coordinates; onTouchEvent measures
         * every move from it and clears it once the gesture ends.
         */
        public TouchHitInfo touchHit;

        /**
         * Used only for volume-point hits (type 5): it stays false until the finger has left the
         * down point, so a tap alone never starts a move.
         */
        public boolean dragging = false;

        public final ArrayList<TaggedHolder> candidates = new ArrayList<>();

        public STTrackView(Context context) {
            super(context);
            setupGestures();
        }

        public STTrackView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setupGestures();
        }

        public STTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setupGestures();
        }

        /**
         * Called by every constructor, so both helpers exist before the first touch reaches
         * dispatchTouchEvent.
         */
        public final void setupGestures() {
            scaleDetector = new ScaleGestureDetector(getContext(), new TrackZoomListener(this, 1));
            touchHandler = new TapDetector(new CallbackRouter(17, this));
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent e) {
            // Both helpers see every event before normal dispatch, so pinch and pan tracking keep
            // working whether a child or this view's own onTouchEvent ends up consuming the event.
            scaleDetector.onTouchEvent(e);
            touchHandler.handleTouch(e);
            return super.dispatchTouchEvent(e);
        }

        public VolumePointHitTester getDetect() {
            return this.detector;
        }

        public STTrackWavView getWavView() {
            // Looked up once by id and cached; the layout must contain trackWavID, or later calls
            // to getWavOffset fail on a null view.
            if (wavView == null) {
                wavView = this.findViewById(R.id.trackWavID);
            }
            return wavView;
        }

        @Override
        public final boolean onInterceptTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    int x = (int)event.getX();
                    int y = (int)event.getY();
                    Point offset = getWavView().getWavOffset();

                    // Adds the wave view's offset so the point is in the coordinates the detector
                    // tests against; e.g. a touch at x 40 with offset x 300 is tested at 340.
                    Point pt = new Point(x + offset.x, y + offset.y);

                    TouchHitInfo hit = null;
                    VolumePointHitTester det = getDetect();
                    if ( det != null) {
                        TrackController adapter = det.track;
                        // Negative coordinates lie outside the wave content and are never tested.
                        if (adapter != null && pt.y >= 0 && pt.x >= 0) {
                            WaveModel trackObj = ((STTrackControl)adapter.trackControl).getShowTrackObj();
                            if ( trackObj != null ) {
                                try {
                                    // A result other than 1 is itself the hit; 1 means no handle
                                    // or area was found, which falls through to the volume-point
                                    // search.
                                    int hitType = det.hitTest(pt.x, pt.y, trackObj);
                                    if ( hitType != 1 ) {
                                        TouchHitInfo info = new TouchHitInfo();
                                        info.point = pt;
                                        info.trackIndex = 0;
                                        info.objIndex = 0;
                                        info.type = hitType;
                                        hit = info;
                                    } else {
                                        // nothing else hit: look for a volume point near the touch
                                        ArrayList points = det.volumePoints;
                                        // The detector's list is reused between touches, so it is
                                        // emptied before the adapter fills it again.
                                        points.clear();
                                        int count = adapter.collectVolumePoints(points);
                                        if ( count != 0 ) {
                                            Point touchPt = new Point(pt.x, pt.y);
                                            TaggedHolder c = det.findVolumePoint(touchPt, points);
                                            if ( c != null ) {
                                                TouchHitInfo info = new TouchHitInfo();
                                                info.trackIndex = 0;
                                                info.objIndex = 0;
                                                info.type = 5;
                                                info.point = touchPt;
                                                // Keeps the index of the point found, so later steps
                                                // know which volume point is being moved.
                                                info.volPointIndex = ((RMVolPointDisInfo)c.payload).nVPIndex;
                                                hit = info;
                                            }
                                        }
                                    }
                                } catch ( Throwable throwable ) {
                                    WaveModelPool.release(trackObj);
                                    throw throwable;
                                }
                                WaveModelPool.release(trackObj);
                            }
                        }
                    }
                    // Overwritten on every down, so a down with no hit also clears the previous
                    // gesture's hit.
                    touchHit = hit;

                    // 只要命中任意类型就拦截
                    intercepting = (hit != null) && (hit.type != 1);
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 重置拦截状态
                    intercepting = false;
                    break;
            }

            // Once this returns true, the framework routes the rest of the gesture to
            // onTouchEvent.
            return intercepting;
        }

        @Override
        public final boolean onTouchEvent( MotionEvent event) {
            super.onTouchEvent(event);

            int touchType = event.getAction();
            if ( touchHit == null ) {
                // Declining the down means this view receives no further events of that gesture.
                return false;
            }

            int eventX, eventY;
            Point scrollOffset = getWavView().getWavOffset();
            eventX = (int)(event.getX() + scrollOffset.x);
            eventY = (int)(event.getY() + scrollOffset.y);
            Point eventPt = new Point(eventX, eventY);
            // Both points are in wave coordinates, so the delta is the finger's travel since the
            // down; e.g. a down at 340 and a current x of 365 give delta x 25.
            Point deltaPt =new Point(eventPt.x - touchHit.point.x, eventPt.y - touchHit.point.y);
            switch (touchType & MotionEvent.ACTION_MASK) {
                //按下
                case MotionEvent.ACTION_DOWN:

                    dragging = false;

                    // a volume point (type 5) only starts once the finger has moved
                    if (touchHit != null && touchHit.type != 5) {
                        // Every other hit type starts its operation on the adapter right at the
                        // down.
                        detector.track.onTouchDown(touchHit, deltaPt);
                    }
                    break;
                //移动鼠标
                case MotionEvent.ACTION_MOVE:

                    if (touchHit != null) {

                        if (touchHit.type == 5 && !dragging) {
                            // Any travel from the down point, in x or in y, starts the volume
                            // point moving.
                            if (touchHit.point.x != eventPt.x || touchHit.point.y != eventPt.y) {
                                dragging = true;
                                // The adapter is started here, with the first moved delta, instead
                                // of at the down.
                                detector.track.onTouchDown(touchHit, deltaPt);
                            }
                        }

                        if (touchHit.type == 5 && !dragging) {
                            // While a volume point is still waiting, the event is consumed without
                            // any edit.
                            return true;
                        }

                        TrackController adapter = detector.track;

                        int touchType2 = touchHit.type;

                        STTrackControl viewCtrl = (STTrackControl)adapter.trackControl;

                        // 2: fade-in handle, 3: fade-out handle
                        if (touchType2 == 2 || touchType2 == 3) {

                            // The final false marks a move update; the release path repeats this
                            // call with true.
                            adapter.moveFade(deltaPt,
                                    touchType2 == 2,
                                    false);

                            int trackIndex = touchHit.trackIndex;

                            Intent intent = new Intent("TRACK_ST_FADE_OPERATE");
                            intent.putExtra("trackIndex", trackIndex);
                            viewCtrl.getContext().sendBroadcast(intent);
                        }
                        else if (touchType2 == 5) {
                            // 处理音量控制点的移动
                            if ( adapter.moveInfo != null && adapter.moveOrigin != null) {

                                // Subtracting the adapter's move origin from the delta gives the
                                // offset passed on; e.g. delta (30,-10) with origin (5,0) passes
                                // (25,-10).
                                Point initPt = adapter.moveOrigin;

                                Point tmp = new Point();
                                tmp.x = deltaPt.x - initPt.x;
                                tmp.y = deltaPt.y - initPt.y;

                                viewCtrl.dragVolumePos(adapter.moveInfo, tmp, false);
                            }
                        }
                        // 9: selection start edge, 10: selection end edge
                        else if (touchType2 == 9 || touchType2 == 10) {

                            boolean isFadeIn = (touchType2==9);

                            viewCtrl.setSelectionEdge(
                                    touchHit.point.x + deltaPt.x,
                                    isFadeIn);
                        }
                        // 4: gain handle
                        else if (touchType2 == 4 ) {

                            // 计算点标识移动量
                            if ( adapter.gainInfo != null ) {
                                int miniMunHeight;
                                int halfHeight;
                                RMObjGainInfo objGainInfo;
                                float fCurrentRatio;

                                miniMunHeight = viewCtrl.trackWavView.getHeight();
                                // Half the wave height maps to an offset of 1.0; e.g. height 200
                                // gives 100, so dragging up 50 px (delta y -50) sets offset 0.5,
                                // and dragging down gives a negative offset.
                                halfHeight = (int)((double)miniMunHeight * 0.5);

                                objGainInfo = adapter.gainInfo;

                                fCurrentRatio=(float)-deltaPt.y;
                                objGainInfo.offset= fCurrentRatio /halfHeight;

                                RMPrj pPrj = EZAudioCutMTAPP.instance.editState.project;
                                if (pPrj != null) {
                                    // During the move 0 is passed; the release path calls again
                                    // with 1.
                                    pPrj.gainObject(objGainInfo, 0);
                                }

                                viewCtrl.trackWavView.invalidate();
                            }

                            int trackIndex = touchHit.trackIndex;

                            Intent intent = new Intent("TRACK_ST_GAIN_OPERATE");
                            intent.putExtra("trackIndex", trackIndex);
                            viewCtrl.getContext().sendBroadcast(intent);
                        }

                        // 8: play head cursor
                        else if (touchType2 == 8 ) {

                            Point offset = viewCtrl.trackWavView.getWavOffset();
                            // Down x plus delta is the current wave x; subtracting the wave offset
                            // turns it back into a view-relative x for the cursor.
                            int x =  touchHit.point.x + deltaPt.x - offset.x;
                            viewCtrl.setHeadCursorDip(x);
                        }
                        // 11: selection area
                        else if (touchType2 == 11 ) {
                            Point initPt = touchHit.point;

                            // This is the current wave x, passed as the moving end of the
                            // selection.
                            int startX = initPt.x + deltaPt.x;

                            viewCtrl.selectFromAnchor(startX);
                        }

                        // Every handled move refreshes the toolbar and consumes the event.
                        viewCtrl.sendRefreshToolbar();
                        return true;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                // A second finger coming down ends the drag exactly as lifting does, using the
                // current delta for the final call.
                case MotionEvent.ACTION_POINTER_DOWN:

                    if (touchHit != null) {

                            TrackController adapter = detector.track;

                            int touchTyp2 = touchHit.type;

                            STTrackControl viewCtrl = (STTrackControl)adapter.trackControl;

                            if (touchTyp2 == 2 || touchTyp2 == 3) {

                                // Repeats the move call with true for the release; fadeInfo is
                                // then cleared so no fade state carries into the next gesture.
                                adapter.moveFade(deltaPt,
                                        touchTyp2 == 2,
                                        true);

                                int trackIndex = touchHit.trackIndex;

                                Intent intent = new Intent("TRACK_ST_FADE_OPERATE");
                                intent.putExtra("trackIndex", trackIndex);
                                viewCtrl.getContext().sendBroadcast(intent);

                                adapter.fadeInfo = null;
                            }
                            else if (touchTyp2 == 5) {
                                // 处理音量控制点的移动
                                if ( adapter.moveInfo != null && adapter.moveOrigin != null) {

                                    Point initPt = adapter.moveOrigin;

                                    Point tmp = new Point();
                                    tmp.x = deltaPt.x - initPt.x;
                                    tmp.y = deltaPt.y - initPt.y;

                                    viewCtrl.dragVolumePos(adapter.moveInfo, tmp, true);

                                    // Cleared after the final drag, so a later move with no new
                                    // start skips dragVolumePos because of the null check.
                                    adapter.moveInfo = null;
                                }
                            }
                            else if (touchTyp2 == 9 || touchTyp2 == 10) {
                                CallbackRouter delegate = viewCtrl.delegate;
                                if (delegate != null && delegate.target instanceof ClipSingleEditActivity) {
                                    ((ClipSingleEditActivity)delegate.target).onSelectionDone(touchTyp2 == 9);
                                }
                            }
                            else if (touchTyp2 == 4 ) {
                                RMObjGainInfo objGainInfo = adapter.gainInfo;

                                RMPrj pPrj = EZAudioCutMTAPP.instance.editState.project;

                                // The release call passes 1, after the 0 used while moving;
                                // gainInfo is cleared afterwards.
                                if ( pPrj != null )
                                    pPrj.gainObject(objGainInfo, 1);

                                int trackIndex = touchHit.trackIndex;

                                Intent intent = new Intent("TRACK_ST_GAIN_OPERATE");
                                intent.putExtra("trackIndex", trackIndex);
                                viewCtrl.getContext().sendBroadcast(intent);

                                adapter.gainInfo = null;
                            }
                            else if (touchTyp2 == 8 ) {
                                // Play-head drags only leave the operating state here; the cursor
                                // was already placed during the moves.
                                viewCtrl.setInOperate(false);
                            }
                            else if (touchTyp2 == 11 ) {
                                CallbackRouter delegate = viewCtrl.delegate;
                                if (delegate != null && delegate.target instanceof ClipSingleEditActivity) {
                                    ((ClipSingleEditActivity)delegate.target).onSelectionDone(true);
                                }
                            }

                            // The hit is marked as type 1 and then dropped, so nothing reaches the
                            // handlers until the next down sets a new hit.
                            touchHit.type = 1;

                            STTrackControl track = (STTrackControl)adapter.trackControl;
                            track.sendRefreshToolbar();
                            touchHit = null;
                    }
                    break;
            }

            return true;
        }

        /**
         * Must be set before touches can hit anything, because both touch paths reach the adapter
         * only through this detector.
         */
        public void setSTrackViewDetect(VolumePointHitTester det) {
            this.detector = det;
            // The tap listener finds volume points through the same tester.
            this.gestureHelper = det;
        }

        /**
         * Type of the hit being dragged (see TouchHitInfo), or 1 while no drag is in progress.
         */
        public int getTouchMode() {
            return touchHit == null ? 1 : touchHit.type;
        }

}
