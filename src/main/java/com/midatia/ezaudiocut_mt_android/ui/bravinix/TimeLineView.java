/*
 * Draws a horizontal time ruler for audio whose positions are sample counts at a fixed 44100 Hz
 * rate, and forwards touch gestures made on it. Each onDraw pulls the total length, visible
 * length, scroll position, selection ends and cursor position from the listener. When the visible
 * length, total or width changes, it picks a label interval wide enough that labels never crowd.
 * It then draws labelled major lines, minor ticks, two selection dots and a head cursor bitmap,
 * and stores the major line x positions in lineXs. Touch events update the shared EditState flags
 * that pressRunnable acts on and report down, drag and up to the listener; pressRunnable is posted
 * on touch down and removed on up, cancel or detach.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import androidx.core.content.ContextCompat;
import ads.dynamite.DensityUtils;

import tasks.LayoutChangeRunnable;


import app.bravinix.handlers.EditState;
import timeline.ScaleState;
import timeline.TimeLineListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.R;

import java.util.ArrayList;


public class TimeLineView extends View {

    /** 지원하는 눈금 단위 */
    public static final short[] scaleSteps = {1, 2, 4, 5};

    /**
     * Source of every length, position and x coordinate the view draws, and target of touch
     * callbacks; while null, onDraw draws nothing and touches are not reported.
     */
    public TimeLineListener listener = null;

    /** The ruler's display mode, as its host sets it (the noise-range picker's docked ruler: 1); drawing is the same in each. */
    public int displayMode;


    /**
     * MIN_VALUE and -1 can never match real values, so the first draw with a positive visible
     * length and width always computes a label interval.
     */
    public long lastTotal = Long.MIN_VALUE;
    /**
     * Refreshed from the listener on every draw and measured in samples, like the other lengths
     * here.
     */
    public long scrollPos;        // 현재 스크롤 위치
    public long lastSampleRate = Long.MIN_VALUE;
    /**
     * Serves both as the cache key for the scale choice and as the sample span mapped onto the
     * view width when drawing.
     */
    public long visibleLength;   // 스크롤 하여 화면 안에 보이는 범위의 시간 길이
    public int lastWidth = -1;

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 각 주 눈금선의 x좌표 */
    public final ArrayList<Float> lineXs = new ArrayList<>();

    /**
     * Scratch rectangle reused to measure the widest label template, so no Rect is allocated per
     * draw.
     */
    public final Rect textBounds = new Rect();
    private final Rect cursorRect = new Rect(0,0,80,80);
    public final Rect cursorBounds = new Rect();
    public final Bitmap headCursor;

    /**
     * Keeps the chosen label interval, step index, label size and format flags between draws, so
     * the interval search runs only when its inputs change.
     */
    public final ScaleState state = new ScaleState();


    /**
     * Returns the live list, which is cleared and refilled on every draw rather than copied.
     */
    public ArrayList<Float> getLineXs() {
        return lineXs;
    }


    public TimeLineView(Context context) { this(context, null); }
    /**
     * Colours and text sizes are fixed here once; the label text size also serves as the label
     * height in onDraw.
     */
    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setStrokeWidth(2f);
        final int timelineColor = ContextCompat.getColor(context, R.color.RMSTUDIO_TIMEVIEW_LINE);
        linePaint.setColor(timelineColor);
        textPaint.setColor(timelineColor);

        // The cast throws ClassCastException if the headcursor drawable is not a BitmapDrawable.
        headCursor = ((BitmapDrawable)ContextCompat.getDrawable(context, R.drawable.headcursor)).getBitmap();

        cursorPaint.setARGB(255, 44, 128, 255);
        cursorPaint.setStyle(Paint.Style.FILL);


        float textSizePx = DensityUtils.spToPx(16f, context);
        linePaint.setTextSize(textSizePx);
        textPaint.setTextSize(textSizePx);
    }


    @Override
    public final void onDetachedFromWindow() {
        // Stops auto scrolling and drops any pending pressRunnable so it cannot run after the view
        // leaves the window.
        dragState.autoScrolling = false;
        removeCallbacks(pressRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener == null) return;

        final short[] steps = scaleSteps;
        final long total = listener.getTrackLength();
        // All sample-to-time conversions use this constant, so total, visible and scroll values
        // are read as samples at 44100 Hz.
        final long sampleRate = 44100L; //기본 값
        final long visible = listener.getPageRange();
        final int width = getWidth();
        scrollPos = listener.getPageBegin();

        final Paint line = linePaint;
        final Paint text = textPaint;

        // With a zero visible length or width no scale can be derived, so the else branch clears
        // labelLength and nothing is drawn.
        if (visible > 0 && width > 0) {
            // One hour is 60*60*44100 = 158,760,000 samples; reaching it switches every label to
            // an H:MM:SS form.
            final boolean isHourFormat = total >= 60L * 60 * sampleRate;
            state.hourFormat = isHourFormat;

            //눈금 단위 분기
            if (visibleLength != visible ||
                    lastTotal != total ||
                    lastSampleRate != sampleRate ||
                    lastWidth != width) {
                //변수 lastTotal,lastRate,lastWidth== 현재의 전체음원의 시간길이, 또는 화면 전체크기, 또는 샘플링율
                visibleLength = visible;
                lastTotal = total;
                lastSampleRate = sampleRate;
                lastWidth = width;

                //시간 텍스트의 최대 폭을 측정한다.
                final String timeDef = (isHourFormat ? "00:00:00" : "00:00");
                // The all-zero template stands in for the widest label of the current format, so
                // every label fits the measured width.
                textBounds.set(0, 0, (int) Math.ceil(text.measureText(timeDef)), (int) Math.ceil(line.getTextSize()));
                int timeDefWidth = textBounds.width();
                // Minimum pixel gap between major lines: the label width plus 8dp of spacing.
                int minTickSpacing = DensityUtils.dpToPx(8f, getContext()) + timeDefWidth;

                // Precise mode applies when that gap covers at most one second of audio. Example:
                // a 100px gap, 441,000 visible samples and a 1000px width give 44,100 samples,
                // which is not above 44100, so labels get hundredths.
                state.precise = minTickSpacing * visible / width <= sampleRate;
                state.minLabelSpacing = minTickSpacing;
                state.labelHeight = textBounds.height();

                if (state.precise) {
                    // 정밀 모드
                    final String pTimeDef = (state.hourFormat ? "00:00:00.00" : "00:00.00");
                    textBounds.set(0, 0, (int) Math.ceil(text.measureText(pTimeDef)), (int) Math.ceil(line.getTextSize()));
                    timeDefWidth = textBounds.width();

                    // The longer precise template, with two decimal digits, widens the gap the
                    // interval search must satisfy.
                    state.minLabelSpacing = DensityUtils.dpToPx(8f, getContext()) + timeDefWidth;
                }

                // pick the first step whose on-screen spacing reaches state.minLabelSpacing
                unitSelectLoop: {
                    // Tries steps 1, 2, 4 and 5 times 1, 10, 100 and so on, in milliseconds when
                    // precise and in seconds otherwise, and keeps the first whose pixel width
                    // reaches the gap. Example: 4,410,000 visible samples, a 1000px width and a
                    // 100px gap give 10, 20, 40 and 50px for 1, 2, 4 and 5 seconds, then 100px for
                    // 10 seconds, so labelLength is 441,000.
                    long timeUnit = 1L;
                    for (;;) {
                        for (int i=0; i<=3; i++) {
                            long len = timeUnit * steps[i];
                            if (state.precise) {
                                // Integer division converts milliseconds to samples, so one
                                // millisecond becomes 44 samples.
                                len = len * sampleRate / 1000;
                            } else {
                                len = len * sampleRate;
                            }
                            if (len <= 0) continue;

                            // Pixel width of one interval: samples times pixels per visible
                            // sample.
                            double drawWidth = (double) len * width / visible;
                            if (drawWidth < state.minLabelSpacing)
                                continue;

                            state.stepIndex = i;
                            state.labelLength = len;
                            break unitSelectLoop;
                        }
                        // Widths grow with each power of ten, so the outer loop ends once an
                        // interval is wide enough.
                        timeUnit *= 10L;
                    }
                }
            }
        } else {
            visibleLength = visible;
            lastWidth = -1;
            // A zero labelLength skips the ruler, the selection dots and the cursor below.
            state.labelLength = 0;
        }

        // redraw
        final float x1 = getWidth();
        final float y2 = getHeight();

        //시간 눈금선:labelLen이 0보다 크면 그리기
        long labelLen = state.labelLength;
        if (labelLen > 0) {
            // Labels start at or before the scroll position, so a line left of the screen still
            // anchors the minor ticks of the first partly visible interval.
            long baseTime = scrollPos; // 현재 스크롤 위치부터 시작

            // Align the first label down to a multiple of the label interval
            if (baseTime % labelLen != 0) {
                // Rounds down to a multiple of the interval. Example: scrollPos 1,000,000 with
                // labelLen 441,000 gives 882,000.
                baseTime = (baseTime / labelLen) * labelLen;
            }
            // 작은 눈금 개수 : 단계별 눈금 수, 최소 2개
            final int tickCount = Math.max(2, (int) steps[state.stepIndex]);

            final int padding2 = DensityUtils.dpToPx(5f, getContext());
            final int padding3 = DensityUtils.dpToPx(8f, getContext());
            // Baseline for labels, placed one label height below the 5dp top padding.
            final float textY = padding2 +
                    state.labelHeight;

            // Rebuilt on every draw so it only holds lines for the current scroll and scale.
            lineXs.clear();
            // Stops at the first label time at or past the right edge of the visible span.
            while (baseTime < scrollPos+visibleLength) {
                // Times before zero get neither a line nor a label; the loop just steps forward to
                // the first non-negative multiple.
                if (baseTime < 0) {
                    baseTime += labelLen;
                    continue;
                }
                final boolean isHour = state.hourFormat;
                final boolean isPrecise = state.precise;

                //시간 눈금선 그리기
                final float x = ((float)(baseTime - scrollPos) * getWidth() / visibleLength);

                //시간 눈금 텍스트 그리기
                long t1;
                if (baseTime < 0) {
                    t1 = -baseTime;
                } else {
                    t1 = baseTime;
                }
                // Hours are split off only in hour format; otherwise the minutes keep counting
                // past 59.
                int hour = 0;
                if (isHour) {
                    hour = (int)(t1 / (60*60*sampleRate));
                    t1 %= (60*60*sampleRate);
                }

                // Example: 75.5 seconds is 3,329,550 samples, giving minute 1, second 15 and 500
                // ms, shown as 01:15 or, in precise mode, 01:15.50.
                int minute = (int)(t1 / (60*sampleRate));
                t1 %= (60*sampleRate);
                int second = (int)(t1 / sampleRate);
                int milisecond = (int)(t1 % sampleRate * 1000 / sampleRate);

                String s;
                if (isHour) {
                    if (!isPrecise) {
                        s = String.format("%d:%02d:%02d", hour, minute, second);
                    } else {
                        s = String.format("%d:%02d:%02d.%02d", hour, minute, second, milisecond / 10);
                    }
                } else {
                    if (!isPrecise) {
                        s = String.format("%02d:%02d", minute, second);
                    } else {
                        s = String.format("%02d:%02d.%02d", minute, second, milisecond / 10);
                    }
                }

                if (baseTime < 0) {
                    s = "-" + s;
                }
                // Major lines run from the top padding to the bottom, and the label sits 3px to
                // the right of its line.
                canvas.drawLine(x, padding2, x, y2, line);
                canvas.drawText(s, x + 3, textY, text);


                //lineXs에 위치저장
                if (baseTime != 0)
                    lineXs.add(x);

                // Advancing before drawing minor ticks makes the next label's x the far end of
                // this interval.
                baseTime += labelLen;

                final float x3 = ((float)(baseTime - scrollPos) * getWidth() / visibleLength);
                //작은 눈금선 그리기
                final float subStartY = y2 - padding3;

                // 한 칸 안의 작은 delta구하기
                final float delta = (x3 - x) / tickCount;
                // Draws tickCount-1 minor ticks, each 8dp tall at the bottom, evenly spaced
                // between this line and the next.
                for (int j=1; j<tickCount; ++j) {
                    final float subTickX = j * delta + x;
                    // Ticks past the right edge are skipped; the last interval usually extends
                    // beyond the view.
                    if (subTickX < x1)
                        canvas.drawLine(subTickX, subStartY, subTickX, y2, line);
                }
            }

            //커서 시작위치
            if (listener != null) {
                float vad = listener.getLeftEdge(this);
                float vae = listener.getPixelOffset(this);

                float dotRadius = DensityUtils.dpToPx(6f, getContext());
                float offset = DensityUtils.dpToPx(4f, getContext());
                // Dot centres sit 6dp plus 4dp above the bottom, so each dot stays 4dp clear of
                // it.
                float centerY = getHeight() - dotRadius - offset;

                canvas.drawCircle(vad, centerY, dotRadius, cursorPaint);
                canvas.drawCircle(vae, centerY, dotRadius, cursorPaint);

            }

            // 커서 드로잉
            if (listener != null) {
                float vac = listener.getHeadCursorX();

                float cursorSize = DensityUtils.dpToPx(14f, getContext());
                float cursorWidth = cursorSize * 0.8f;
                float cursorTop = getHeight() - cursorSize;
                // The cursor bitmap is 14dp tall, 80% as wide, centred on the cursor x and resting
                // on the bottom edge.
                int left = (int) (vac - cursorWidth / 2f);
                cursorBounds.set(left, (int)cursorTop, left + (int)cursorWidth, (int) (cursorTop + cursorSize));
                canvas.drawBitmap(headCursor, null, cursorBounds, line);
            }

        }

    }

    /**
     * Auto-scroll flags shared with pressRunnable: autoScrolling turns scrolling on, and
     * edgeScrolling or scrollStep say how fast.
     */
    public final EditState dragState = new EditState();
    public float downX;
    /**
     * Becomes true only after the finger moves more than 0.5px from downX, so a plain tap never
     * calls onDrag.
     */
    public boolean dragged;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragged = false;

                dragState.autoScrolling = false;
                dragState.edgeScrolling = false;
                dragState.scrollStep = 0;
                dragState.previousX = 0;
                dragState.currentX = 0;
                // previousX and currentX both start at the down position, so the first move
                // compares against it.
                dragState.currentX = event.getX();
                event.getY();
                dragState.previousX = event.getX();
                event.getY();

                if (listener != null) {
                    listener.onCursorDragBegin(this, dragState.currentX);
                }

                // Removing first keeps at most one pressRunnable pending; it starts 35ms after the
                // touch.
                removeCallbacks(pressRunnable);
                postDelayed(pressRunnable, 35L);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!dragged && Math.abs(event.getX() - downX) > 0.5d)
                    dragged = true;

                final EditState dragState = this.dragState;
                dragState.previousX = dragState.currentX;
                dragState.currentX = event.getX();
                event.getY();
                final float width = getWidth();
                if (width > 0) {
                    // In the left quarter, moving left starts auto scrolling: edge mode within
                    // 35px of the edge, otherwise step 5. Moving right by more than 0.4px stops
                    // it. The right quarter mirrors this, and the middle half leaves the flags as
                    // they are.
                    if (dragState.currentX < width / 4) {
                        if (dragState.currentX < dragState.previousX) {//왼쪽
                            dragState.autoScrolling = true;
                            if (dragState.currentX < 35) {
                                dragState.edgeScrolling = true;
                            } else {
                                dragState.edgeScrolling = false;
                                dragState.scrollStep = 5;
                            }
                        } else if (dragState.currentX > dragState.previousX + 0.4f) {
                            dragState.autoScrolling = false;
                        }
                    } else if (dragState.currentX > width / 4 * 3) {
                        if (dragState.currentX > dragState.previousX) {//오른쪽
                            dragState.autoScrolling = true;
                            if (dragState.currentX > width - 35) {
                                dragState.edgeScrolling = true;
                            } else {
                                dragState.edgeScrolling = false;
                                dragState.scrollStep = 5;
                            }
                        } else if (dragState.currentX < dragState.previousX - 0.4f) {
                            dragState.autoScrolling = false;
                        }
                    }
                }

                if (dragged && listener != null)
                    listener.onCursorDragMove(this, dragState.currentX);

                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends auto scrolling and cancels the pending runnable before reporting the
                // release position.
                dragState.autoScrolling = false;
                removeCallbacks(pressRunnable);
                if (listener != null)
                    listener.onCursorDragEnd(this, event.getX());
                dragged = false;
                return true;
        }
        // Every event is consumed, so touches never pass to views underneath.
        return true;
    }
    /**
     * Rescheduled on each touch down and removed on release, cancel and detach.
     */
    public final LayoutChangeRunnable pressRunnable = new LayoutChangeRunnable(16, this);
}
