/*
 * A ListView that runs normal touch dispatch to its rows and then also feeds every event to its
 * own onTouchEvent, so list scrolling still sees gestures a row has already consumed.
 */
package com.midatia.ezaudiocut_mt_android.ui.spleeterui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class RMListView extends ListView {
    public RMListView(Context context)
    {
        super(context);
    }

    public RMListView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public RMListView(Context context,	AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result	= super.dispatchTouchEvent(ev);
        super.onTouchEvent(ev);

        return result;
    }
}
