/*
 * Horizontal scroll view that can ignore touches entirely and keeps public touching, dragging and
 * scrolling flags for other code to read. Every touch goes from dispatchTouchEvent straight into
 * onTouchEvent. There the base scroll view handles the event first, and then the flags are updated
 * by action. Each scroll change reposts a delayed message to scrollHandler, so MessageRouter kind 5
 * (built with this view) gets it on the main thread only after scrolling has paused for 80 ms.
 * isFlinging reads the base class's private scroller by reflection, which shows whether motion
 * goes on after the finger lifts.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import app.common.MessageRouter;

import trackviews.HScrollDelegate;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.midatia.ezaudiocut_mt_android.R;

import java.lang.reflect.Field;

/**
 * Horizontal scroll view of the track area that keeps track of touch, drag and fling state.
 */
public class MTTrackHScrollView extends HorizontalScrollView {

    /**
     * When false, onTouchEvent swallows every event without scrolling and without touching any
     * flag.
     */
    public boolean actionTouch = true; //True as default

    /**
     * Every constructor turns over-scroll off, so no edge glow or bounce is drawn at the ends of
     * the content.
     */
    public MTTrackHScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);

        MTTrackWavView aView = (MTTrackWavView) findViewById(R.id.trackWavID);
    }

    public MTTrackHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);

        MTTrackWavView aView = (MTTrackWavView) findViewById(R.id.trackWavID);
    }

    public MTTrackHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);

        MTTrackWavView aView = (MTTrackWavView) findViewById(R.id.trackWavID);
    }

    /**
     * Set if need to action this {@link HorizontalScrollView} when touch on screen
     *
     * @param need Set true to action when touch
     */
    public void setActionTouch(boolean need) {
        actionTouch = need;
    }
    /**
     * Accepts a delegate; it is not used.
     *
     * @param delegate The delegate.
     */
    public void setDelegate(HScrollDelegate delegate) {
    }

    /**
     * Indicates if the view is being touched
     */
    public boolean touching = false;

    /**
     * Indicates if the {@link HorizontalScrollView} is scrolling
     */
    public boolean scrolling = false;

    /**
     * Indicates if is dragging to scroll
     */
    public boolean dragging = false;

    /**
     * A handler to check if the {@link HorizontalScrollView} scrolling is over
     */
    public final Handler scrollHandler = new Handler(Looper.getMainLooper(), new MessageRouter(5, this));

    /**
     * The event goes directly to onTouchEvent and is always reported as consumed, so child views
     * are never given touches through normal dispatch and this view handles the whole gesture.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return true;
    }

    @Override
    public final void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // restart the delayed message that detects the end of scrolling
        scrollHandler.removeMessages(1);
        // Removing then reposting debounces the end-of-scroll check: changes at 0, 30 and 60 ms
        // leave a single message, delivered at 140 ms.
        scrollHandler.sendEmptyMessageDelayed(1, 80);
    }

    /**
     * The field is looked up on getClass().getSuperclass(), so this only finds mScroller while the
     * runtime class directly extends the framework scroll view. A missing field or denied access
     * is printed and reported as not flinging.
     */
    public final boolean isFlinging() {
        boolean isFling = false;
        try {
            //mScroller 在父类中声明，所以要从父类中去找这个成员变量
            Class<?> viewPagerClass = this.getClass().getSuperclass();
            Field scrollerField = viewPagerClass.getDeclaredField("mScroller");
            //取消Java的权限控制检查
            scrollerField.setAccessible(true);
            Object mScroller = scrollerField.get(this);
            //需要判断mScroller是否是OverScroller的实例
            if (mScroller instanceof OverScroller) {
                // A scroller that has not finished is still animating the content after the finger
                // lifted.
                isFling = !((OverScroller) mScroller).isFinished();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isFling;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!actionTouch) {
            // An ignored event is still reported as consumed, so it is not passed on elsewhere.
            return true;
        }
        // The base class runs first, so its drag and fling handling sees the event before the
        // flags change.
        boolean b = super.onTouchEvent(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                dragging = false;
                Point startPoint = new Point((int)ev.getX(), (int)getY());
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Any move after a down marks a drag; no distance threshold is applied here.
                if (!dragging) {
                    dragging = true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                touching = false;
                if (dragging) {
                    dragging = false;
                }
                // Sampled after the base class has processed the lift, so a fling started by this
                // release makes scrolling true.
                scrolling = isFlinging(); //if fling is running
                break;
            }
            default: {
                break;
            }
        }
        return b;
    }
}
