/*
 * Vertical scroll view that can ignore touches and keeps public touching and scrolling flags, like
 * the horizontal track scroller but without drag tracking. dispatchTouchEvent first runs
 * onTouchEvent to update the flags, then hands the same event to normal ScrollView dispatch. Each
 * scroll change reposts a delayed message to scrollHandler, so MessageRouter kind 6 built with this
 * view gets it on the main thread only after scrolling has paused for 80 ms. isFlinging reads the
 * base class's private scroller by reflection.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import app.common.MessageRouter;

import trackviews.VScrollDelegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Field;

/**
 * Vertical scroll view of the track area that keeps track of touch and fling state.
 */
public class MTTrackVScrollView extends ScrollView {

    /**
     * When false, onTouchEvent consumes every event without scrolling and without touching the
     * flags.
     */
    public boolean actionTouch = true; //True as default

    /**
     * Every constructor turns over-scroll off, so no edge glow or bounce is drawn.
     */
    public MTTrackVScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public MTTrackVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public MTTrackVScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Set if need to action this {@link MTTrackVScrollView} when touch on screen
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
    public void setDelegate(VScrollDelegate delegate) {
    }

    /**
     * Indicates if the view is being touched
     */
    public boolean touching = false;

    /**
     * Indicates if the {@link ScrollView} is scrolling
     */
    public boolean scrolling = false;

    /**
     * A handler to check if the {@link ScrollView} scrolling is over
     */
    public final Handler scrollHandler = new Handler(Looper.getMainLooper(), new MessageRouter(6, this));

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Flags are set here before normal dispatch, so they are already current when child views
        // receive the event.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // restart the delayed message that detects the end of scrolling
        scrollHandler.removeMessages(1);
        // Debounce: scroll changes at 0, 30 and 60 ms leave one message, delivered at 140 ms.
        scrollHandler.sendEmptyMessageDelayed(1, 80);
    }

    /**
     * Looks up mScroller on getClass().getSuperclass(), which finds it only while the runtime
     * class directly extends ScrollView. A lookup or access failure is printed and reported as not
     * flinging.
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
            return true;
        }
        // The base class processes the event before the flags change, so a fling started by a lift
        // is already running when it is checked.
        boolean b = super.onTouchEvent(ev);

        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touching = false;
                // True when the release left the scroller animating, that is, when a fling began.
                scrolling = isFlinging(); //if fling is running
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A move also sets touching, so a gesture whose down was not seen here still
                // counts as touching.
                touching = true;
                break;
            }
            default: {
                break;
            }
        }
        return b;
    }
}
