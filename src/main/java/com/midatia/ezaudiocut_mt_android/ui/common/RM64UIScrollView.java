/*
 * Implements a custom-drawn scroll view that keeps its offset, content size and insets in dip,
 * converting through the display density only when drawing or reading touches. While the user
 * drags, touches move the offset directly. On release, a fling starts a frame-by-frame
 * deceleration, or a damped spring if the offset ended past an edge on a bouncing axis;
 * onAnimationFrame drives both by reposting frameCallback until they settle. animationMode, the
 * two velocities and lastFrameNanos are the shared animation state that startSpringBack, the fling
 * branch of onTouchEvent and stopAnimation set and reset. Every offset change goes through
 * dispatchScroll to the delegate with a ScrollSource, and onDraw paints the background, an
 * optional 60 dip grid, the empty drawContent hook and the indicator thumbs.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import app.audio.task.ScrollFrameCallback;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/** View that scrolls a content area measured in dip, with bouncing, flinging and scroll indicators. */
public class RM64UIScrollView extends View {
    /**
     * Values of animationMode: 0 means no frame animation runs, 1 is the free deceleration after a
     * fling, 2 is the spring back towards the nearest valid offset.
     */
    private static final int ANIMATION_NONE = 0;
    private static final int ANIMATION_DECELERATION = 1;
    private static final int ANIMATION_SPRING = 2;

    /**
     * Content size in dip; an axis still at zero is replaced by the view size in onSizeChanged.
     */
    public double contentWidthDip = 0.0;
    public double contentHeightDip = 0.0;
    /**
     * Scroll offsets in dip, meaning the content point drawn at the view's left or top edge;
     * negative X values down to -insetLeftDip are inside the range.
     */
    public double offsetXDip = 0.0;
    public double offsetYDip = 0.0;
    /**
     * Horizontal insets widen the scroll range on both sides. While automaticCenterInset is set,
     * both are recomputed as half the view width, so either end of the content can reach the
     * view's center.
     */
    public double insetLeftDip = 0.0;
    public double insetRightDip = 0.0;
    public boolean automaticCenterInset = true;
    /**
     * On a bouncing axis, drags and flings may carry the offset past the range and a spring pulls
     * it back; on a non-bouncing axis the offset is clamped at once.
     */
    public boolean bouncesX = true;
    public boolean bouncesY = true;
    /**
     * scrollEnabled false makes onTouchEvent ignore touches entirely, while userScrollEnabled
     * false still consumes them but never scrolls.
     */
    public boolean scrollEnabled = true;
    public boolean userScrollEnabled = true;
    public boolean scrollEnabledX = true;
    public boolean scrollEnabledY = true;
    public boolean showsHorizontalIndicator = true;
    public boolean showsVerticalIndicator = true;
    public boolean drawsDefaultContentBackground = true;

    public ScrollListener delegate;
    public OverScroller scroller;
    public VelocityTracker velocityTracker;
    /**
     * Touch slop and the fling limits come from ViewConfiguration in pixels, and in pixels per
     * second for the velocities.
     */
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    /**
     * Pixels per dip, used by every dip and pixel conversion.
     */
    public float density;

    /**
     * touchActive and dragging describe the current gesture. animationPending stays true from the
     * start of a fling or spring until stopAnimation or computeScroll clears it, and
     * clampIfBounded checks all three.
     */
    public boolean touchActive = false;
    public boolean dragging = false;
    public boolean animationPending = false;
    public boolean scrollPending = false;
    /**
     * Velocity factor per millisecond: with 0.998, a 16 ms frame multiplies velocity by 0.998^16,
     * about 0.968, and one second multiplies it by about 0.135.
     */
    public double decelerationRate = 0.998;
    /**
     * Last touch focus in view pixels; with several pointers down it is their average position.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Reused for both indicator thumbs on every draw.
     */
    public final RectF thumbRect = new RectF();
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Previous OverScroller positions in pixels, so computeScroll adds only the difference to the
     * dip offsets.
     */
    public int lastScrollerX;
    public int lastScrollerY;

    public Paint backgroundPaint;
    public Paint contentPaint;
    public Paint gridPaint;
    public Paint thumbPaint;
    public int animationMode = ANIMATION_NONE;
    /**
     * Animation velocities, despite their names, are in pixels per second: each frame adds
     * velocity * dt / density dip to the offset. Positive values increase the offset.
     */
    public double velocityXDip = 0.0;
    public double velocityYDip = 0.0;
    /**
     * Time of the previous animation frame; 0 marks a fresh start, whose first frame only records
     * the time.
     */
    public long lastFrameNanos = 0L;
    /**
     * Last source passed to dispatchScroll, also set directly when a fling or spring starts.
     */
    public ScrollSource currentScrollSource = ScrollSource.UNKNOWN;
    /**
     * Single instance refilled by getVisibleRectDip.
     */
    public final DipRect visibleRectDip = new DipRect();
    public final ScrollFrameCallback frameCallback = new ScrollFrameCallback(17, this);

    /**
     * Each constructor ends in init, so the scroller, density, touch limits and paints exist once
     * construction returns.
     */
    public RM64UIScrollView(Context context) {
        super(context);
        init(context);
    }

    public RM64UIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RM64UIScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RM64UIScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /** Advances the running deceleration or spring-back animation by one frame. */
    public static void onAnimationFrame(RM64UIScrollView view) {
        ScrollFrameCallback frameCallback = view.frameCallback;
        // Returns without reposting, so a frame that runs after stopAnimation ends the loop.
        if (view.animationMode == ANIMATION_NONE) {
            return;
        }
        long now = System.nanoTime();
        long lastFrame = view.lastFrameNanos;
        // The first frame after a start only records the time and reposts, so the first real step
        // uses a measured dt.
        if (lastFrame == 0L) {
            view.lastFrameNanos = now;
            view.postOnAnimation(frameCallback);
            return;
        }
        // Frame step in seconds, capped at 50 ms.
        double dt = Math.min((now - lastFrame) / 1E09, 0.05);
        // A 200 ms stall therefore advances only 50 ms, which keeps one step from jumping far.
        view.lastFrameNanos = now;
        int mode = view.animationMode;
        // Both animation modes report USER_DECELERATION as the source.
        ScrollSource source = ScrollSource.USER_DECELERATION;
        if (mode == ANIMATION_DECELERATION) {
            // Velocity is in px/s, so dividing by density turns the step into dip: 600 px/s over
            // 0.016 s at density 2 moves 4.8 dip.
            view.offsetXDip = view.velocityXDip * dt / view.density + view.offsetXDip;
            view.offsetYDip = view.velocityYDip * dt / view.density + view.offsetYDip;
            double minX = view.getMinOffsetXDip();
            double maxX = view.getMaxOffsetXDip();
            double minY = view.getMinOffsetYDip();
            double maxY = view.getMaxOffsetYDip();
            double x = view.offsetXDip;
            boolean outsideX = x < minX || x > maxX;
            double y = view.offsetYDip;
            boolean outsideY = y < minY || y > maxY;
            boolean bouncesX = view.bouncesX;
            // An overshoot on a bouncing axis hands over to the spring with the current
            // velocities, so the content keeps moving outward briefly before it is pulled back.
            // The overshooting offset is reported first.
            if (bouncesX && outsideX || view.bouncesY && outsideY) {
                view.dispatchScroll(source);
                view.invalidate();
                view.startSpringBack(view.velocityXDip, view.velocityYDip);
                return;
            }
            // A non-bouncing axis stops dead at its edge while the other axis may keep gliding.
            if (!bouncesX && outsideX) {
                view.offsetXDip = Math.max(minX, Math.min(x, maxX));
                view.velocityXDip = 0.0;
            }
            if (!view.bouncesY && outsideY) {
                view.offsetYDip = Math.max(minY, Math.min(view.offsetYDip, maxY));
                view.velocityYDip = 0.0;
            }
            // Frame-rate independent decay: the per-millisecond factor raised to the frame length
            // in milliseconds.
            double decay = Math.pow(view.decelerationRate, dt * 1000.0);
            view.velocityXDip *= decay;
            view.velocityYDip *= decay;
            view.dispatchScroll(source);
            view.invalidate();
            // The fling ends once both axes are below 6 px/s; otherwise the next frame is
            // requested.
            if (Math.abs(view.velocityXDip) < 6.0 && Math.abs(view.velocityYDip) < 6.0) {
                view.stopAnimation(true);
                return;
            }
            view.postOnAnimation(frameCallback);
            return;
        }
        if (mode == ANIMATION_SPRING) {
            double minX = view.getMinOffsetXDip();
            double maxX = view.getMaxOffsetXDip();
            double minY = view.getMinOffsetYDip();
            double maxY = view.getMaxOffsetYDip();
            // An axis springs only if it bounces and is outside its range now; the other axis
            // keeps coasting with the fling decay in this mode.
            boolean springX = view.bouncesX && (view.offsetXDip < minX || view.offsetXDip > maxX);
            boolean springY = view.bouncesY && (view.offsetYDip < minY || view.offsetYDip > maxY);
            double decay = Math.pow(view.decelerationRate, dt * 1000.0);
            // Targets are the nearest range ends and matter only for springing axes.
            double targetX = view.getSpringTargetXDip();
            double targetY = view.getSpringTargetYDip();
            // More than half a pixel away, the code integrates a damped spring with stiffness 210
            // and damping 28, updating velocity first and then moving with the new velocity.
            // Example: 10 dip past the edge at density 2 is 20 px, so from rest a 16 ms frame
            // gives -20*210*0.016 = -67.2 px/s and moves the offset by about -0.54 dip.
            if (springX && Math.abs(view.dipToPx(view.offsetXDip - targetX)) > 0.5) {
                // The product of the old and new displacement becomes zero or negative once the
                // sign flips, which is how a crossing is detected below.
                double displacement = view.offsetXDip - targetX;
                double velocity = view.velocityXDip;
                // Damped spring pulling the offset back towards the target.
                view.velocityXDip = (view.dipToPx(displacement) * -210.0 - velocity * 28.0) * dt + velocity;
                view.offsetXDip = view.velocityXDip * dt / view.density + view.offsetXDip;
                // Snap once the target has been crossed.
                if ((view.offsetXDip - targetX) * displacement <= 0.0) {
                    view.offsetXDip = targetX;
                    view.velocityXDip = 0.0;
                }
            } else if (springX) {
                view.offsetXDip = targetX;
                view.velocityXDip = 0.0;
            } else {
                // Not springing: the axis coasts with the same decay as a fling, and a
                // non-bouncing axis is clamped at its edge.
                double velocity = view.velocityXDip;
                double x = velocity * dt / view.density + view.offsetXDip;
                view.offsetXDip = x;
                boolean outside = x < minX || x > maxX;
                if (!view.bouncesX && outside) {
                    view.offsetXDip = Math.max(minX, Math.min(x, maxX));
                    view.velocityXDip = 0.0;
                } else {
                    view.velocityXDip = velocity * decay;
                }
            }
            // Y follows the same three cases as X.
            if (springY && Math.abs(view.dipToPx(view.offsetYDip - targetY)) > 0.5) {
                double displacement = view.offsetYDip - targetY;
                double velocity = view.velocityYDip;
                view.velocityYDip = (view.dipToPx(displacement) * -210.0 - 28.0 * velocity) * dt + velocity;
                view.offsetYDip = view.velocityYDip * dt / view.density + view.offsetYDip;
                if ((view.offsetYDip - targetY) * displacement <= 0.0) {
                    view.offsetYDip = targetY;
                    view.velocityYDip = 0.0;
                }
            } else if (springY) {
                view.offsetYDip = targetY;
                view.velocityYDip = 0.0;
            } else {
                double velocity = view.velocityYDip;
                double y = velocity * dt / view.density + view.offsetYDip;
                view.offsetYDip = y;
                boolean outside = y < minY || y > maxY;
                if (!view.bouncesY && outside) {
                    view.offsetYDip = Math.max(minY, Math.min(y, maxY));
                    view.velocityYDip = 0.0;
                } else {
                    view.velocityYDip = velocity * decay;
                }
            }
            // Outside flags and remaining distances are measured after this frame's move.
            double x = view.offsetXDip;
            boolean outsideX = x < minX || x > maxX;
            double y = view.offsetYDip;
            boolean outsideY = y < minY || y > maxY;
            double distanceX = springX ? Math.abs(view.dipToPx(x - targetX)) : 0.0;
            double distanceY = springY ? Math.abs(view.dipToPx(view.offsetYDip - targetY)) : 0.0;
            view.dispatchScroll(source);
            view.invalidate();
            // An axis has settled when it is inside its range and slower than 6 px/s, or when it
            // was springing and is now within half a pixel of its target at that speed.
            boolean settledX = !outsideX && Math.abs(view.velocityXDip) < 6.0
                    || springX && distanceX < 0.5 && Math.abs(view.velocityXDip) < 6.0;
            boolean settledY = !outsideY && Math.abs(view.velocityYDip) < 6.0
                    || springY && distanceY < 0.5 && Math.abs(view.velocityYDip) < 6.0;
            // When both axes have settled, any springing axis is placed exactly on its target,
            // that final offset is reported and the animation ends; otherwise another frame is
            // requested.
            if (settledX && settledY) {
                if (springX) {
                    view.offsetXDip = targetX;
                }
                if (springY) {
                    view.offsetYDip = targetY;
                }
                view.dispatchScroll(source);
                view.invalidate();
                view.stopAnimation(true);
                return;
            }
            view.postOnAnimation(frameCallback);
        }
    }

    public void setDelegate(ScrollListener value) {
        delegate = value;
    }

    /**
     * Non-finite sizes are ignored and negative ones become 0. A change under 0.0001 dip on both
     * axes is dropped without a redraw, and a real change may clamp the offset unless a bouncing
     * gesture or animation is in progress.
     */
    public final void setContentSize(double width, double height) {
        if (!isFiniteDouble(width) || !isFiniteDouble(height)) {
            return;
        }
        double safeWidth = Math.max(0.0, width);
        double safeHeight = Math.max(0.0, height);
        if (Math.abs(contentWidthDip - safeWidth) < 0.0001
                && Math.abs(contentHeightDip - safeHeight) < 0.0001) {
            return;
        }
        contentWidthDip = safeWidth;
        contentHeightDip = safeHeight;
        clampIfBounded();
        invalidate();
    }

    /**
     * Setting explicit insets turns off automatic centering, so later resizes keep these values.
     */
    public final void setContentInsets(double left, double right) {
        // Top and bottom insets are always zero.
        if (!isFiniteDouble(0.0)
                || !isFiniteDouble(left)
                || !isFiniteDouble(0.0)
                || !isFiniteDouble(right)) {
            return;
        }
        // Returns early only when both values match and automatic centering is already off;
        // otherwise the insets are stored and the offset is re-clamped.
        if (Math.abs(0.0) < 0.0001
                && Math.abs(left - insetLeftDip) < 0.0001
                && Math.abs(0.0) < 0.0001
                && Math.abs(right - insetRightDip) < 0.0001
                && !automaticCenterInset) {
            return;
        }
        insetLeftDip = left;
        insetRightDip = right;
        automaticCenterInset = false;
        clampIfBounded();
        invalidate();
    }

    /**
     * Enabling recomputes both insets as half the current width when the view is laid out: a 720
     * px view at density 2 gives 180 dip each. At width 0 the insets wait for onSizeChanged, and
     * disabling keeps the current values.
     */
    public void setUsesAutomaticHorizontalCenterInset(boolean enabled) {
        automaticCenterInset = enabled;
        if (enabled && getWidth() > 0) {
            insetLeftDip = pxToDip(getWidth()) * 0.5;
            insetRightDip = insetLeftDip;
        }
        clampIfBounded();
        invalidate();
    }

    /**
     * Clamps the target into the valid range, so it never produces an overscrolled position and no
     * spring follows. Any running animation or scroller run is cancelled before the new offset is
     * reported with the given source. Example: x = 5000 with a range of -180 to 820 lands on 820.
     */
    public final void scrollToDip(double targetXDip, double targetYDip, ScrollSource source) {
        if (!isFiniteDouble(targetXDip) || !isFiniteDouble(targetYDip)) {
            return;
        }
        double minX = getMinOffsetXDip();
        double maxX = getMaxOffsetXDip();
        double minY = getMinOffsetYDip();
        double maxY = getMaxOffsetYDip();
        double clampedX = Math.max(minX, Math.min(targetXDip, maxX));
        double clampedY = Math.max(minY, Math.min(targetYDip, maxY));
        // Guards against a range bound that is itself NaN or infinite.
        if (!isFiniteDouble(clampedX) || !isFiniteDouble(clampedY)) {
            return;
        }
        stopAnimation(false);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollPending = false;
        offsetXDip = clampedX;
        offsetYDip = clampedY;
        dispatchScroll(source);
        invalidate();
    }

    /**
     * Switches the frame loop into spring mode with the given velocities in px/s. Queued frame
     * callbacks are removed before one is posted, and lastFrameNanos 0 makes the first frame only
     * take a timestamp.
     */
    public final void startSpringBack(double velocityX, double velocityY) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        removeCallbacks(frameCallback);
        animationMode = ANIMATION_SPRING;
        velocityXDip = velocityX;
        velocityYDip = velocityY;
        lastFrameNanos = 0L;
        animationPending = true;
        scrollPending = false;
        currentScrollSource = ScrollSource.USER_DECELERATION;
        postOnAnimation(frameCallback);
    }

    /**
     * Clears all frame-animation state but leaves the offset where it is, so an overscrolled
     * offset stays overscrolled after this call.
     */
    public final void stopAnimation(boolean finished) {
        removeCallbacks(frameCallback);
        animationMode = ANIMATION_NONE;
        velocityXDip = 0.0;
        velocityYDip = 0.0;
        lastFrameNanos = 0L;
        animationPending = false;
    }

    /**
     * A null source is recorded as UNKNOWN. The source is stored even without a delegate, so
     * getCurrentScrollSource and computeScroll still see it.
     */
    public final void dispatchScroll(ScrollSource source) {
        ScrollSource resolved = currentScrollSource = source == null ? ScrollSource.UNKNOWN : source;
        ScrollListener listener = delegate;
        if (listener != null) {
            listener.onViewportChanged(offsetXDip, offsetYDip, resolved);
        }
    }

    /**
     * Rounded to whole dip with Math.round, which rounds halves up: 2.5 gives 3 and -2.5 gives -2.
     */
    public long getContentOffsetX() {
        return Math.round(offsetXDip);
    }

    public long getContentOffsetY() {
        return Math.round(offsetYDip);
    }

    public long getContentSizeWidth() {
        return Math.round(contentWidthDip);
    }

    public long getContentSizeHeight() {
        return Math.round(contentHeightDip);
    }

    public double getContentOffsetXDip() {
        return offsetXDip;
    }

    public double getContentOffsetYDip() {
        return offsetYDip;
    }

    public double getContentSizeWidthDip() {
        return contentWidthDip;
    }

    public double getContentSizeHeightDip() {
        return contentHeightDip;
    }

    public ScrollSource getCurrentScrollSource() {
        return currentScrollSource;
    }

    public void setScrollEnabled(boolean value) {
        scrollEnabled = value;
    }

    /**
     * Disabling drops the current gesture state and stops a running fling or spring, leaving the
     * offset where it is.
     */
    public void setUserScrollEnabled(boolean value) {
        userScrollEnabled = value;
        if (!value) {
            touchActive = false;
            dragging = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
            stopAnimation(false);
        }
    }

    public void setBounces(boolean value) {
        bouncesX = value;
        bouncesY = value;
    }

    public void setBouncesX(boolean value) {
        bouncesX = value;
    }

    public void setBouncesY(boolean value) {
        bouncesY = value;
    }

    /**
     * Clamped to 0.9..0.9999, so the per-frame decay stays below 1 and every fling slows: 0.5
     * becomes 0.9 and 1.0 becomes 0.9999.
     */
    public void setDecelerationRate(double value) {
        decelerationRate = Math.max(0.9, Math.min(value, 0.9999));
    }

    public double getDecelerationRate() {
        return decelerationRate;
    }

    public void setScrollEnabledX(boolean value) {
        scrollEnabledX = value;
    }

    public void setScrollEnabledY(boolean value) {
        scrollEnabledY = value;
    }

    public void setShowsHorizontalScrollIndicator(boolean value) {
        showsHorizontalIndicator = value;
    }

    public void setShowsVerticalScrollIndicator(boolean value) {
        showsVerticalIndicator = value;
    }

    public void setDrawDefaultContentBackground(boolean value) {
        drawsDefaultContentBackground = value;
    }

    public double getVisibleLeftDip() {
        return offsetXDip;
    }

    public double getVisibleTopDip() {
        return offsetYDip;
    }

    /**
     * Offset plus the view width in dip: offset 100 with a 720 px view at density 2 gives 460.
     */
    public double getVisibleRightDip() {
        return pxToDip(getWidth()) + offsetXDip;
    }

    public double getVisibleBottomDip() {
        return pxToDip(getHeight()) + offsetYDip;
    }

    /**
     * Fills and returns the same shared DipRect on each call, so a caller that keeps it sees it
     * change on the next call.
     */
    public DipRect getVisibleRectDip() {
        double left = getVisibleLeftDip();
        double top = getVisibleTopDip();
        double right = getVisibleRightDip();
        double bottom = getVisibleBottomDip();
        visibleRectDip.left = left;
        visibleRectDip.top = top;
        visibleRectDip.right = right;
        visibleRectDip.bottom = bottom;
        return visibleRectDip;
    }

    /**
     * Stops the frame loop and the scroller and releases the VelocityTracker, which onTouchEvent
     * obtains again on the next touch.
     */
    @Override
    public final void onDetachedFromWindow() {
        stopAnimation(false);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A content size of 0 on an axis adopts the view size, and automatic insets follow the new
        // width. The delegate receives a PROGRAMMATIC scroll only when re-clamping actually moved
        // the offset.
        super.onSizeChanged(w, h, oldw, oldh);
        double previousX = offsetXDip;
        double previousY = offsetYDip;
        if (contentWidthDip == 0.0) {
            contentWidthDip = pxToDip(w);
        }
        if (contentHeightDip == 0.0) {
            contentHeightDip = pxToDip(h);
        }
        if (automaticCenterInset && getWidth() > 0) {
            insetLeftDip = pxToDip(getWidth()) * 0.5;
            insetRightDip = insetLeftDip;
        }
        clampIfBounded();
        if (Math.abs(previousX - offsetXDip) > 0.0001
                || Math.abs(previousY - offsetYDip) > 0.0001) {
            dispatchScroll(ScrollSource.PROGRAMMATIC);
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Draws back to front: background, default content fill and grid, drawContent, then the
        // indicators.
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // Any non-finite geometry aborts this frame. Animations stop, bad sizes and insets fall
        // back to 0, a bad offset falls back to its range start, offsets are clamped and another
        // frame is requested, so only the background is drawn this time.
        if (!isFiniteDouble(contentWidthDip)
                || !isFiniteDouble(contentHeightDip)
                || !isFiniteDouble(offsetXDip)
                || !isFiniteDouble(offsetYDip)
                || !isFiniteDouble(0.0)
                || !isFiniteDouble(insetLeftDip)
                || !isFiniteDouble(0.0)
                || !isFiniteDouble(insetRightDip)) {
            stopAnimation(false);
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            if (!isFiniteDouble(contentWidthDip)) {
                contentWidthDip = 0.0;
            }
            if (!isFiniteDouble(contentHeightDip)) {
                contentHeightDip = 0.0;
            }
            isFiniteDouble(0.0);
            if (!isFiniteDouble(insetLeftDip)) {
                insetLeftDip = 0.0;
            }
            isFiniteDouble(0.0);
            if (!isFiniteDouble(insetRightDip)) {
                insetRightDip = 0.0;
            }
            if (!isFiniteDouble(offsetXDip)) {
                offsetXDip = getMinOffsetXDip();
            }
            if (!isFiniteDouble(offsetYDip)) {
                offsetYDip = getMinOffsetYDip();
            }
            clampOffsets();
            postInvalidateOnAnimation();
            return;
        }

        DipRect visibleRect = getVisibleRectDip();
        if (drawsDefaultContentBackground && contentWidthDip > 0 && contentHeightDip > 0) {
            // The content fill is clipped to the view; content starts at dip 0, so at offset
            // -insetLeftDip its left edge sits insetLeftDip into the view.
            float left = Math.max(0, dipToViewX(0.0));
            float top = Math.max(0, dipToPx(0.0 - offsetYDip));
            float right = Math.min(getWidth(), dipToViewX(contentWidthDip));
            float bottom = Math.min(getHeight(), dipToPx(contentHeightDip - offsetYDip));
            canvas.drawRect(left, top, right, bottom, contentPaint);
            // Grid lines every 60 dip across the visible part of the content.
            double firstX = Math.max(0, Math.floor(visibleRect.left / 60.0) * 60.0);
            double firstY = Math.max(0, Math.floor(visibleRect.top / 60.0) * 60.0);
            // firstX rounds the visible left edge down to a multiple of 60 but not below 0: a
            // visible left of 130 gives 120 and -180 gives 0. Lines stop at the content end or the
            // visible edge, whichever is smaller.
            double endX = Math.min(contentWidthDip, visibleRect.right);
            double endY = Math.min(contentHeightDip, visibleRect.bottom);
            for (double x = firstX; x <= endX; x += 60.0) {
                canvas.drawLine(dipToViewX(x), 0, dipToViewX(x), getHeight(), gridPaint);
            }
            for (double y = firstY; y <= endY; y += 60.0) {
                canvas.drawLine(0, dipToPx(y - offsetYDip), getWidth(), dipToPx(y - offsetYDip), gridPaint);
            }
        }
        // drawContent runs even when the default background is off, after the grid and before the
        // indicators.
        drawContent(canvas);

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        double minX = getMinOffsetXDip();
        double maxX = getMaxOffsetXDip();
        double minY = getMinOffsetYDip();
        double maxY = getMaxOffsetYDip();
        // The horizontal thumb appears only when the content is wider than the view and the range
        // is positive. Its length is the visible share of content plus insets, at least 36 dip: a
        // 720 px view of 360 dip over 1000 + 360 dip gives about 190.6 px.
        if (showsHorizontalIndicator && dipToPx(contentWidthDip) > viewWidth) {
            double rangeX = maxX - minX;
            if (rangeX > 0.0) {
                float thumbLength = Math.max(
                        (float) (pxToDip(viewWidth) / (contentWidthDip + insetLeftDip + insetRightDip) * viewWidth),
                        density * 36.0f);
                // The offset's position in min..max maps onto the free track: fraction 0.5 with a
                // track of 720 - 190.6 puts the thumb at about 264.7 px, and the clamp keeps
                // overscroll from pushing it off the track.
                double fraction = (offsetXDip - minX) / rangeX;
                float track = viewWidth - thumbLength;
                float thumbStart = Math.max(0f, Math.min((float) (fraction * track), track));
                float margin = density * 2.0f;
                // The thumb is shortened by 2 dip at each end and drawn in a strip from 4 to 1.5
                // dip above the bottom edge.
                thumbRect.set(margin + thumbStart, viewHeight - density * 4.0f,
                        thumbStart + thumbLength - margin, viewHeight - density * 1.5f);
                float radius = density * 1.5f;
                canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
            }
        }
        // The vertical thumb works the same way but leaves insets out of its length, and sits from
        // 4 to 1.5 dip left of the right edge.
        if (showsVerticalIndicator && dipToPx(contentHeightDip) > viewHeight) {
            double rangeY = maxY - minY;
            if (rangeY > 0.0) {
                float thumbLength = Math.max(
                        (float) (pxToDip(viewHeight) / contentHeightDip * viewHeight),
                        density * 36.0f);
                double fraction = (offsetYDip - minY) / rangeY;
                float track = viewHeight - thumbLength;
                float thumbStart = Math.max(0f, Math.min((float) (fraction * track), track));
                float margin = 2.0f * density;
                thumbRect.set(viewWidth - density * 4.0f, margin + thumbStart,
                        viewWidth - density * 1.5f, thumbStart + thumbLength - margin);
                float radius = density * 1.5f;
                canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // With scrolling disabled the event is not consumed, so it can go to other handlers.
        if (!scrollEnabled) {
            return false;
        }
        // With user scrolling off every event is still consumed, and a down only stops any fling
        // or spring.
        if (!userScrollEnabled) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                stopAnimation(false);
                return true;
            }
            return true;
        }
        // Obtained lazily and recycled on up or cancel, so each gesture starts with an empty
        // tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        int action = event.getActionMasked();
        // Only single-pointer events feed the tracker, and pointer up and down clear it, so the
        // fling velocity reflects movement since the pointer count last changed.
        if (event.getPointerCount() == 1
                && action != MotionEvent.ACTION_POINTER_UP
                && action != MotionEvent.ACTION_POINTER_DOWN) {
            velocityTracker.addMovement(event);
        }
        boolean multiTouch = event.getPointerCount() > 1;
        int pointerIndex = 0;
        // With one pointer the active id is kept; if that pointer is gone, pointer 0 takes over.
        if (!multiTouch) {
            if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                activePointerId = event.getPointerId(0);
            } else {
                pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    pointerIndex = 0;
                    activePointerId = event.getPointerId(0);
                }
            }
        }
        // Several pointers act as one at their average position, so a multi-finger drag follows
        // the focus point.
        float x = multiTouch ? averageX(event, -1) : event.getX(pointerIndex);
        float y = multiTouch ? averageY(event, -1) : event.getY(pointerIndex);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                // Down cancels any fling, spring or scroller run so the finger holds the content
                // where it is; dragging waits for the slop.
                activePointerId = event.getPointerId(0);
                stopAnimation(false);
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    animationPending = false;
                    scrollPending = false;
                }
                lastTouchX = x;
                lastTouchY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger movement is inverted into offset change: moving left by 10 px gives dx =
                // +10, which raises the offset.
                float dx = lastTouchX - x;
                float dy = lastTouchY - y;
                if (!scrollEnabledX) {
                    dx = 0;
                }
                if (!scrollEnabledY) {
                    dy = 0;
                }
                // Dragging starts after movement beyond the touch slop, or at once with several
                // pointers; the parent is then told not to intercept the rest of the gesture.
                if (!dragging && (multiTouch || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    double minX = getMinOffsetXDip();
                    double maxX = getMaxOffsetXDip();
                    double minY = getMinOffsetYDip();
                    double maxY = getMaxOffsetYDip();
                    // Resist dragging past the edges.
                    if (bouncesX && (offsetXDip < minX || offsetXDip > maxX)) {
                        // Past an edge only 32% of the movement applies: 10 px becomes 3.2 px,
                        // which is 1.6 dip at density 2.
                        dx *= 0.32f;
                    }
                    if (bouncesY && (offsetYDip < minY || offsetYDip > maxY)) {
                        dy *= 0.32f;
                    }
                    if (scrollEnabledX) {
                        offsetXDip += pxToDip(dx);
                    }
                    if (scrollEnabledY) {
                        offsetYDip += pxToDip(dy);
                    }
                    // A non-bouncing axis is held inside its range during the drag.
                    if (!bouncesX) {
                        offsetXDip = Math.max(minX, Math.min(offsetXDip, maxX));
                    }
                    if (!bouncesY) {
                        offsetYDip = Math.max(minY, Math.min(offsetYDip, maxY));
                    }
                    dispatchScroll(ScrollSource.USER_DRAG);
                    // lastTouch updates only while dragging; before that, single-pointer moves
                    // keep measuring from the down position so small moves add up to the slop.
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                    return true;
                }
                if (multiTouch) {
                    lastTouchX = x;
                    lastTouchY = y;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The tracker is cleared and the focus is recomputed without the lifted pointer,
                // so the remaining fingers do not cause a jump. With two pointers, the one not
                // lifted sits at index 1 when index 0 lifts and at index 0 otherwise, and it
                // becomes active.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                int removedIndex = event.getActionIndex();
                lastTouchX = averageX(event, removedIndex);
                lastTouchY = averageY(event, removedIndex);
                if (event.getPointerCount() - 1 == 1) {
                    activePointerId = event.getPointerId(removedIndex == 0 ? 1 : 0);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new pointer resets the focus to the new average and starts dragging at once.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                lastTouchX = averageX(event, -1);
                lastTouchY = averageY(event, -1);
                if (!dragging) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The parent may intercept again; only a drag can end in a spring or fling.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                touchActive = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging) {
                    // Velocity is in px/s, capped at the maximum fling speed. VelocityTracker
                    // reports finger velocity, so it is negated below to get offset velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int xVelocity = (int) velocityTracker.getXVelocity();
                    int yVelocity = (int) velocityTracker.getYVelocity();
                    if (!scrollEnabledX) {
                        xVelocity = 0;
                    }
                    if (!scrollEnabledY) {
                        yVelocity = 0;
                    }
                    double minX = getMinOffsetXDip();
                    double maxX = getMaxOffsetXDip();
                    double minY = getMinOffsetYDip();
                    double maxY = getMaxOffsetYDip();
                    boolean outsideX = offsetXDip < minX || offsetXDip > maxX;
                    boolean outsideY = offsetYDip < minY || offsetYDip > maxY;
                    boolean bounceX = bouncesX && outsideX;
                    boolean bounceY = bouncesY && outsideY;
                    // A release past an edge on a bouncing axis springs back with the release
                    // velocity. Otherwise, a release faster than the minimum fling speed on either
                    // axis starts deceleration mode, set up like startSpringBack but with mode 1.
                    if (bounceX || bounceY) {
                        startSpringBack(-xVelocity, -yVelocity);
                    } else if (Math.abs(xVelocity) > minFlingVelocity
                            || Math.abs(yVelocity) > minFlingVelocity) {
                        double velocityX = -xVelocity;
                        double velocityY = -yVelocity;
                        if (!scroller.isFinished()) {
                            scroller.abortAnimation();
                        }
                        removeCallbacks(frameCallback);
                        animationMode = ANIMATION_DECELERATION;
                        velocityXDip = velocityX;
                        velocityYDip = velocityY;
                        lastFrameNanos = 0L;
                        animationPending = true;
                        scrollPending = false;
                        currentScrollSource = ScrollSource.USER_DECELERATION;
                        postOnAnimation(frameCallback);
                    }
                    postInvalidateOnAnimation();
                }
                // Recycled after every up or cancel, whether or not a drag happened.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public final void computeScroll() {
        // While the OverScroller runs, its pixel positions are turned into dip deltas against
        // lastScrollerX/Y and non-bouncing axes are clamped. The run is aborted once both axes are
        // non-bouncing and at an edge, and an UNKNOWN source is reported as PROGRAMMATIC.
        if (scroller.computeScrollOffset()) {
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            offsetXDip += pxToDip(newX - lastScrollerX);
            offsetYDip += pxToDip(newY - lastScrollerY);
            lastScrollerX = newX;
            lastScrollerY = newY;
            double minX = getMinOffsetXDip();
            double maxX = getMaxOffsetXDip();
            double minY = getMinOffsetYDip();
            double maxY = getMaxOffsetYDip();
            if (!bouncesX && (offsetXDip <= minX || offsetXDip >= maxX)) {
                offsetXDip = Math.max(minX, Math.min(offsetXDip, maxX));
            }
            if (!bouncesY && (offsetYDip <= minY || offsetYDip >= maxY)) {
                offsetYDip = Math.max(minY, Math.min(offsetYDip, maxY));
            }
            if (!bouncesX
                    && !bouncesY
                    && (offsetXDip <= minX || offsetXDip >= maxX)
                    && (offsetYDip <= minY || offsetYDip >= maxY)) {
                scroller.abortAnimation();
            }
            ScrollSource source = currentScrollSource == ScrollSource.UNKNOWN
                    ? ScrollSource.PROGRAMMATIC
                    : currentScrollSource;
            dispatchScroll(source);
            postInvalidateOnAnimation();
            return;
        }
        // Once the scroller is finished, a leftover animationPending with no frame animation
        // running is cleared and a redraw is requested.
        if (animationPending && animationMode == ANIMATION_NONE) {
            animationPending = false;
            invalidate();
        }
        if (scrollPending) {
            scrollPending = false;
        }
    }

    /**
     * Empty hook that onDraw calls after the default background and grid, on a canvas in view
     * pixels where dipToViewX maps content X.
     */
    public void drawContent(Canvas canvas) {
    }

    /**
     * True unless the value is NaN or infinite.
     */
    public static boolean isFiniteDouble(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public static boolean isFiniteFloat(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    /**
     * Reads the density and scaled touch limits from the context and builds the four paints, with
     * a grid stroke 1 dip wide.
     */
    public final void init(Context context) {
        scroller = new OverScroller(context);
        density = context.getResources().getDisplayMetrics().density;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#111214"));
        contentPaint = new Paint();
        contentPaint.setColor(Color.parseColor("#1E2024"));
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#2A2D32"));
        gridPaint.setStrokeWidth(density * 1.0f);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.parseColor("#4DFFFFFF"));
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Pulls both offsets into their ranges, ending any overscroll immediately.
     */
    public final void clampOffsets() {
        offsetXDip = Math.max(getMinOffsetXDip(), Math.min(offsetXDip, getMaxOffsetXDip()));
        offsetYDip = Math.max(getMinOffsetYDip(), Math.min(offsetYDip, getMaxOffsetYDip()));
    }

    /**
     * Skips clamping while a bouncing gesture or animation is in progress, so a size or inset
     * change mid-drag does not yank an overscrolled offset back.
     */
    public final void clampIfBounded() {
        if ((bouncesX || bouncesY) && (touchActive || dragging || animationPending)) {
            return;
        }
        clampOffsets();
    }

    /**
     * The range starts at minus the left inset, so the content's left edge can move that far into
     * the view.
     */
    private double getMinOffsetXDip() {
        return -insetLeftDip;
    }

    /**
     * The vertical range starts at 0 because there are no vertical insets.
     */
    private double getMinOffsetYDip() {
        return -0.0;
    }

    /**
     * The range end is content width plus right inset minus view width, never below the start.
     * Example: content 1000 dip, insets 180, view 360 dip gives -180 to 820.
     */
    private double getMaxOffsetXDip() {
        return Math.max(contentWidthDip + insetRightDip - pxToDip(getWidth()), getMinOffsetXDip());
    }

    /**
     * Content shorter than the view gives a zero-length range.
     */
    private double getMaxOffsetYDip() {
        return Math.max(contentHeightDip - pxToDip(getHeight()), getMinOffsetYDip());
    }

    /**
     * Nearest valid offset: max when past the end, min when before the start, the offset itself
     * when inside. Without bouncing it returns min, but the spring uses targets only on bouncing
     * axes.
     */
    private double getSpringTargetXDip() {
        double minX = getMinOffsetXDip();
        double maxX = getMaxOffsetXDip();
        if (bouncesX && !(offsetXDip < minX)) {
            return offsetXDip > maxX ? maxX : offsetXDip;
        }
        return minX;
    }

    private double getSpringTargetYDip() {
        double minY = getMinOffsetYDip();
        double maxY = getMaxOffsetYDip();
        if (bouncesY && !(offsetYDip < minY)) {
            return offsetYDip > maxY ? maxY : offsetYDip;
        }
        return minY;
    }

    /**
     * dip = px / density: at density 2, 720 px is 360 dip.
     */
    public final double pxToDip(float value) {
        return (double) value / density;
    }

    public final float dipToPx(double value) {
        return (float) (value * density);
    }

    /**
     * Maps a content X in dip to a view X in pixels, so content X equal to the offset lands at 0.
     */
    public final float dipToViewX(double value) {
        return dipToPx(value - offsetXDip);
    }

    /**
     * Tests whether x lies within the view width, widened on both sides by the second argument. A
     * negative or non-finite second argument means no widening, and a non-finite x is never near.
     * Example: width 720 and a second argument of 10 accept -10 to 730.
     */
    public final boolean isNearView(float x, float y) {
        if (!isFiniteFloat(x)) {
            return false;
        }
        float tolerance = isFiniteFloat(y) ? Math.max(0f, y) : 0f;
        return x >= -tolerance && x <= getWidth() + tolerance;
    }

    /**
     * True during a drag, a pending fling or spring, a pending scroll, or a running scroller.
     */
    public final boolean isBusy() {
        return dragging || animationPending || scrollPending || !scroller.isFinished();
    }

    /**
     * Averages the X of all pointers except excludedPointerIndex, where -1 excludes none; if
     * nothing is left, pointer 0's X is returned.
     */
    public static float averageX(MotionEvent event, int excludedPointerIndex) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == excludedPointerIndex) {
                continue;
            }
            sum += event.getX(i);
            count++;
        }
        return count > 0 ? sum / count : event.getX(0);
    }

    public static float averageY(MotionEvent event, int excludedPointerIndex) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == excludedPointerIndex) {
                continue;
            }
            sum += event.getY(i);
            count++;
        }
        return count > 0 ? sum / count : event.getY(0);
    }

}
