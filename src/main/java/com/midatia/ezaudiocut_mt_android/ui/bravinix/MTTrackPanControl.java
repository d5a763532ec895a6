/*
 * Shows one pan/volume row per track in a list and turns a drag on a row's slider into an
 * output-volume change. On a down, onInterceptTouchEvent uses positionAt to find the row whose
 * slider is under the finger and saves a PanDragState. The first move that changes both x and y
 * starts interception and records the slider's progress; from then on, onTouchEvent feeds each
 * move and the final up into updateVolume. updateVolume writes the new gain to the app's shared
 * vol/pan info and broadcasts TRACK_PAN_VOLUME_CHANGE, while refreshPans rebuilds the adapter rows
 * from that same info.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import androidx.core.content.ContextCompat;
import ads.dynamite.DensityUtils;

import app.ui.delegate.ChipGroupOwner;


import app.bravinix.handlers.TapDetector;
import app.clip.NoiseSampleStore;

import trackviews.PanScrollChangeListener;
import trackviews.PanScrollListener;
import app.bravinix.handlers.TrackPanControl;
import app.bravinix.handlers.TrackPanState;
import trackviews.PanDragState;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;

import java.util.ArrayList;



public class MTTrackPanControl extends FrameLayout {

    public ListView listView;
    public TrackPanControl adapter;
    public ChipGroupOwner trackControl;
	public Boolean active = false;
	public final int panHighlightColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PANBG_HL);
    public final int panBackgroundColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PANBG);
    public TapDetector touchHelper;
    /**
     * Replaced on every down: null when the down missed every slider, and cleared again when an
     * active drag ends in onTouchEvent.
     */
    public PanDragState dragState = null;
    /**
     * Value returned from onInterceptTouchEvent; true once the current gesture has been claimed
     * for a volume drag.
     */
    public boolean panDragging = false;
    /**
     * Slider progress at the start of the drag. updateVolume adds the total distance from the down
     * point to it, so repeated moves do not accumulate.
     */
    public float startProgress = 0.0f;
    
    public MTTrackPanControl(Context context) {
        super(context);
        initView(context);
    }
    
    public MTTrackPanControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public MTTrackPanControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The list and adapter are set up before refreshPans runs, because refreshPans reads and
     * notifies adapter.
     */
    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pans_track, this, true);
        
        listView = findViewById(R.id.listView);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        adapter = new TrackPanControl(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        
        listView.setClipToPadding(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnScrollChangeListener(new PanScrollChangeListener(this));
        listView.setOnScrollListener(new PanScrollListener(0, this));


        // Created here so dispatchTouchEvent always has a helper; it sees every event before
        // normal dispatch.
        touchHelper = new TapDetector(new ChipGroupOwner(11, this));
        
        refreshPans();
    }
    
    /**
     * Returns the list position whose pan slider contains the point, or -1.
     */
    public final int positionAt(Point point) {
        int y = point.y;
        int top = listView.getFirstVisiblePosition();
        int bottom = listView.getLastVisiblePosition();
        View child0 = listView.getChildAt(0);
        if (child0 == null) {
            return -1;
        }
        // Row index measured from the first visible child's top, assuming all rows share its
        // height. For example, y = 250 with the first child top at -20 and height 100 gives (250 +
        // 20) / 100 = 2.
        int index = (int) (((float) y - child0.getTop()) / child0.getHeight());
        if (index >= 0 && index <= bottom - top) {
            View child = listView.getChildAt(index);
            if (child != null && child instanceof TrackPan) {
                boolean isFirst = (child == child0);
                TrackPan pan = (TrackPan) child;
                Rect rect = new Rect();
                // The point is relative to this view, so this view's on-screen left and top are
                // added before testing it against the slider's on-screen rectangle.
                getGlobalVisibleRect(rect);

                Rect slider = new Rect();
                pan.panSlider.getGlobalVisibleRect(slider);
                if (slider.contains(point.x + rect.left, point.y + rect.top)) {
                    if (isFirst) {
                        return top;
                    } else {
                        // index counts visible children, so adding the first visible position
                        // turns it into an adapter position.
                        return index + top;
                    }
                }
            }
        }
        return -1;
    }
    
    public final void updateVolume(PanDragState state, Point point) {
        // Screen y grows downward, so the sign is flipped to make an upward drag positive.
        var deltaY = -(point.y - ((Point) state.startPoint).y);
        ListView lv = listView;
        // state.position is an adapter position, so the first visible position is subtracted to
        // reach the child; a row scrolled off screen gives null and nothing is updated.
        TrackPan pan = (TrackPan) lv.getChildAt(state.position - lv.getFirstVisiblePosition());
        if (pan == null) {
            return;
        }
        // 100 density-independent pixels of travel span the whole range, clamped to 0..1. For
        // example, start 0.5 and an upward drag of 150 px at density 3 give 0.5 + 150 / 100 / 3 =
        // 1.0.
        float progress = (float) Math.max(0.0, (float)Math.min(1.0, startProgress + deltaY / 100.0f / DensityUtils.getDensity(getContext())));
        pan.panSlider.setProgress(progress);
        float volume = NoiseSampleStore.gainToDb(progress);

        ChipGroupOwner pc = trackControl;
        // Without a trackControl only the slider moves; the stored volume, broadcast and redraw
        // are skipped.
        if (pc != null) {
            int index = state.position;
            EZAudioCutMTAPP.instance.editState.getVolPanInfo().setOutputVolume(index, volume);
            MTTrackControl control = (MTTrackControl) pc.target;
            // Other components learn of the change through this broadcast action, and the track
            // content view is invalidated so it redraws.
            Intent intent = new Intent("TRACK_PAN_VOLUME_CHANGE");
            control.getContext().sendBroadcast(intent);
            control.trackWavView.invalidate();
        }
    }

    /**
     * Builds one TrackPanState per track from the shared vol/pan info; rec is true only for the
     * track whose index equals getRecTrack.
     */
    public final void refreshPans() {
        TrackPanControl adapter1 = adapter;
        ChipGroupOwner pc = adapter1.control.trackControl;
        if (pc != null) {
            ArrayList<TrackPanState> items = new ArrayList<>();
            RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
            if (volPanInfo == null) {
                // With no vol/pan info the adapter is given null items instead of an empty list.
                items = null;
            } else {
                int cnt = ((MTTrackControl) pc.target).getTrackCnt();
                var recTrack = volPanInfo.getRecTrack();
                for (int index = 0; index < cnt; index++) {
                    var item = new TrackPanState();
                    item.mute = false;
                    item.solo = false;
                    item.rec = false;
                    item.volume = 1.0f;
                    item.mute = volPanInfo.isTrackMute(index);
                    item.solo = volPanInfo.isTrackSolo(index);
                    item.rec = recTrack == index;

                    volPanInfo.isTrackHaveFx(index);
                    item.volume = volPanInfo.getOutputVolume(index);

                    items.add(item);
                }
            }

            adapter1.tracks = items;
            adapter1.selectedIndex = ((MTTrackControl) pc.target).getActiveTrack();
            adapter1.cellHeightDp = getPanDipheight();
        }
        // Runs even when no trackControl is set, so the list redraws from whatever items the
        // adapter already holds.
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Row height in dip comes from the track control's trackDipHeight, with 106 used while none is
     * attached.
     */
    public int getPanDipheight() {
        var pc = trackControl;
        if (pc != null) {
            return ((MTTrackControl) pc.target).trackDipHeight;
        } else {
            return 106;
        }
    }
    
    /**
     * Estimates the list's vertical scroll offset in pixels, assuming every row has the first
     * visible row's height. For example, first visible position 3, row height 100 and first child
     * top -40 give 40 + 300 = 340; an empty list reports 0.
     */
    public int getScrollYY() {
        View c = listView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int scrollY = -c.getTop();
        int count = listView.getFirstVisiblePosition();
        scrollY += count * c.getHeight();
        return scrollY;
    }
    
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch helper sees every event, including those that then go on to the list.
        touchHelper.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                var startPoint = new Point((int) event.getX(), (int) event.getY());
                int position = positionAt(startPoint);
                PanDragState state;
                // A down that misses every slider leaves dragState null, so the later moves are
                // never intercepted and the list scrolls normally.
                if (position == -1) {
                    state = null;
                } else {
                    state = new PanDragState();
                    state.dragging = false;
                    state.position = -1;
                    state.startPoint = new Point();
                    var it = new Point();
                    state.position = position;
                    state.startPoint = startPoint;
                }
                dragState = state;
                panDragging = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                panDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!panDragging) {
                    PanDragState state = this.dragState;
                    if (state != null) {
                        // Interception starts only after the finger has moved on both axes since
                        // the down. A purely vertical or purely horizontal move leaves it false,
                        // and the check repeats on the next move.
                        panDragging = (((Point) state.startPoint).y != event.getY() && ((Point) state.startPoint).x != event.getX());
                        // Set on any move that began over a slider, whether or not interception
                        // starts; onTouchEvent only acts while it is true.
                        state.dragging = true;
                        if (panDragging) {
                            Point point = new Point((int) event.getX(), (int) event.getY());
                            ListView lv = listView;
                            TrackPan pan = (TrackPan) lv.getChildAt(state.position - lv.getFirstVisiblePosition());
                            if (pan != null) {
                                // Progress is captured just before the first update, and that
                                // update already applies the whole distance from the down point.
                                startProgress = pan.panSlider.getProgress();
                                updateVolume(state, point);
                            }
                        }
                    }
                }
                break;
            }
            default: { break; }
        }
        // Returning true takes the rest of the gesture from the list: the list gets a cancel and
        // later events come to onTouchEvent.
        return panDragging;
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();

        PanDragState state0 = dragState;
        // Only an active slider drag is handled; false leaves the event unconsumed for the parent.
        if (state0 != null && state0.dragging) {
            var point = new Point((int) event.getX(), (int) event.getY());
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    Object point0 = dragState.startPoint;
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // The release position is applied before the drag state is cleared, so the up
                    // or cancel is the last volume update.
                    updateVolume(dragState, point);
                    dragState = null;
                    panDragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    updateVolume(dragState, point);
                    break;
                }
                default: { break; }
            }
            return true;
        } else {
            return false;
        }
    }
}
