/*
 * Acts as a horizontal scroll view without overscroll effects that tracks whether a finger is down
 * and whether a fling is still running after release, and can refuse touches entirely. Every
 * scroll change restarts an 80 ms timer on a main-thread handler, so its callback gets message 1
 * only once scrolling has been quiet for that long.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import app.common.MessageRouter;

import trackviews.HScrollDelegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class STTrackHScrollView extends HorizontalScrollView {
    public boolean touchEnabled = true;
    public boolean touching = false;
    public boolean flinging = false;
    /**
     * Messages on this handler are delivered to MessageRouter kind 7 built with this view.
     */
    public final Handler scrollHandler = new Handler(Looper.getMainLooper(), new MessageRouter(7, this));

    public STTrackHScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public STTrackHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public STTrackHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Reads HorizontalScrollView's private mScroller by reflection. Returns true while it is still
     * animating, and false when it has finished, is not an OverScroller, or the field cannot be
     * read.
     */
    public final boolean isScrollerBusy() {
        try {
            // read HorizontalScrollView's private scroller to see whether it is still moving
            Field declaredField = getClass().getSuperclass().getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            Object obj = declaredField.get(this);
            if (obj instanceof OverScroller) {
                return !((OverScroller) obj).isFinished();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Because super.dispatchTouchEvent is never called, child views never receive touches and
     * interception is skipped.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Route every touch through onTouchEvent and always consume it
        this.onTouchEvent(ev);
        return true;
    }

    @Override
    public final void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Debounced notification after scrolling settles
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessageDelayed(1, 80);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            boolean result = super.onTouchEvent(ev);
            // The low byte is the action: 0 (down) sets touching, and 1 (up) or 3 (cancel) clears
            // it and records whether a fling continues; other actions leave the flags alone.
            int actionMasked = ev.getAction() & 0xFF;
            if (actionMasked != 0) {
                if (actionMasked == 1 || actionMasked == 3) {
                    touching = false;
                    flinging = isScrollerBusy();
                }
            } else {
                touching = true;
            }
            return result;
        } else {
            return true;
        }
    }

    public void setActionTouch(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDelegate(HScrollDelegate delegate) {
    }
}
