/*
 * A plain View whose content setters ignore their arguments and only request a redraw.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

public class RMMTTrackWavView extends View {

    public RMMTTrackWavView(Context context) {
        super(context);
    }

    public RMMTTrackWavView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public RMMTTrackWavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The size argument is not stored; each call only invalidates the view.
     */
    public void setContentSize(Size size)
    {
        this.invalidate();
    }
    public void setContentOffset(Point offset)
    {
        this.invalidate();
    }
}
