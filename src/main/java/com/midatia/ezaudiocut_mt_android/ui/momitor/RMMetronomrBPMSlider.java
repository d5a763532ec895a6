/*
 * Tempo display with up and down buttons that turns vertical drags into step amounts for a
 * listener. initView finds the buttons and the label and sets the label's font from an asset.
 * onInterceptTouchEvent tracks the last touch point across a gesture and reports each vertical
 * change with its sign flipped, so dragging up gives a positive amount. The view never takes over
 * the gesture, so the child buttons still get their taps.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

import listeners.OnBPMSliderListener;

public class RMMetronomrBPMSlider extends FrameLayout {

    public ImageButton upButton;
    public ImageButton downButton;
    public TextView bpmText;

    /**
     * Set on ACTION_DOWN; the MOVE branch reads it, so a gesture must begin on this view.
     */
    public Point lastTouchPoint;
    public OnBPMSliderListener listener;

    public RMMetronomrBPMSlider(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronomrBPMSlider (Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMetronomrBPMSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_metronome_bpm_slider, this, true);

        upButton  = findViewById(R.id.upBtnID);
        downButton  = findViewById(R.id.downBtnID);
        bpmText = findViewById(R.id.bpmTitleID);

          // The context must be an AppCompatActivity, or the cast throws; the font asset is loaded
          // again for every instance.
          Typeface tf= Typeface.createFromAsset(((androidx.appcompat.app.AppCompatActivity)context).getAssets(),"fonts/timefont.ttf");
          bpmText.setTypeface(tf);


    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchPoint  = new Point((int)ev.getX(),(int)ev.getY());
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A change on either axis passes, so a purely horizontal move still reaches the
            // listener with a dis of 0.
            if (ev.getX() != lastTouchPoint.x || ev.getY() != lastTouchPoint.y) {
                // Screen y grows downward, so dragging up 12 pixels gives dis = -12 and the
                // listener receives +12.
                int dis  = (int) ev.getY()-lastTouchPoint.y;
                Log.d("Move dis", String.format("%d",dis));
                if (null != listener) {
                    listener.onMove(-dis);
                }

                // The point is reset after each report, so the listener gets step-by-step deltas
                // rather than the total since touch down.
                lastTouchPoint  =  new Point((int) ev.getX(),(int) ev.getY());
            }
        }
        // Keeps the default result, which does not intercept, so children such as the buttons
        // still receive the events.
        return super.onInterceptTouchEvent(ev);

    }

    public void setListener(OnBPMSliderListener listener ){
        this.listener  = listener;
    }
}
