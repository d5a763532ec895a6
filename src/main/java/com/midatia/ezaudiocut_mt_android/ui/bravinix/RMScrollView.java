/*
 * A FrameLayout whose final onMeasure only delegates to the standard measurement.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RMScrollView extends FrameLayout {

    public RMScrollView(Context context) {
        super(context);
    }

    public RMScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public RMScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Declared final, so subclasses cannot change measurement; it adds nothing beyond super.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
}
