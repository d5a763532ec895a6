/*
 * A button that estimates a tempo from the user's taps: each press is timestamped, the latest four
 * presses are turned into beats per minute, and the result is pushed into the linked metronome BPM
 * view. A main-thread handler is re-armed on every press, so message 1 is delivered only after
 * 2100 ms without a new tap. MessageRouter kind 9 decides what that message does.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import app.common.MessageRouter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.internal.consent_sdk.j_2;

import monitor.BpmChangeListener;

import java.util.ArrayList;
import java.util.Date;

public class TapSpeedTestView extends AppCompatButton {
    public BpmChangeListener bpmChangeListener;

    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageRouter(9, this));
    /**
     * Holds at most four Date stamps, oldest first.
     */
    public final ArrayList tapTimes = new ArrayList();

    public TapSpeedTestView(Context context) {
        super(context);
    }

    public TapSpeedTestView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public TapSpeedTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
    }

    public void setBpmChangeListener(BpmChangeListener listener){
        this.bpmChangeListener = listener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean tapped = super.onTouchEvent(event);
        // Only ACTION_DOWN, whose masked value is 0, records a tap; moves and releases return the
        // button's own result unchanged.
        if((event.getAction() & MotionEvent.ACTION_MASK) != 0) return tapped;

        // Drops the oldest stamps so that, after the add, the list holds at most the latest four.
        while(this.tapTimes.size() >= 4){
            this.tapTimes.remove(0);
        }
        this.tapTimes.add(new Date());

        if(this.tapTimes.size() >= 4){
            Date startDate = (Date) this.tapTimes.get(0);
            Date stopDate = (Date) kotlin.collections.CollectionsKt.last(this.tapTimes);

            // The BPM is the number of intervals between stamps divided by the seconds between the
            // first and last stamp, times 60; four taps spread over 1.5 s give 3 / 1.5 * 60 = 120.
            float tapPeriod = (float) (stopDate.getTime() - startDate.getTime()) / 1000;
            float taps = (float) (this.tapTimes.size() - 1);
            float currNum = taps / tapPeriod;
            currNum *= 60;
            // The value is clamped to 30..250, so a very fast tapping burst reports 250 and a slow
            // one reports 30.
            long bpm = Math.max(30, Math.min(250, (long)currNum));
            if(this.bpmChangeListener != null){
                // The listener must be a j_2 whose field E holds an RMMetronomeBPMView, otherwise
                // this cast throws.
                RMMetronomeBPMView metronomeBPMView = (RMMetronomeBPMView) ((j_2) this.bpmChangeListener).E;
                metronomeBPMView.setBPM((int) bpm);
                metronomeBPMView.updateBpmText();
            }
            Log.e("BPM",String.format("%d",bpm));
        }

        // Removing any pending message 1 before sending a new one restarts the 2100 ms countdown
        // on every press.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1,2100);
        return tapped;
    }
}
