// Stand-in for the CircleProgressView library (at.grabner:circleprogress), which is not served here: a plain
// view that keeps a value within a range and draws it as an arc, with only the members the app calls.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private float value;
    private float minValueAllowed;
    private float maxValue = 100.0f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF007AFF);
    }

    /** Sets the shown value, kept within minValueAllowed..maxValue. */
    public void setValue(float value) {
        this.value = Math.max(minValueAllowed, Math.min(maxValue, value));
        invalidate();
    }

    public float getCurrentValue() {
        return value;
    }

    public void setMinValueAllowed(float min) {
        this.minValueAllowed = min;
        if (value < min) setValue(min);
    }

    public void setMaxValue(float max) {
        this.maxValue = max;
        if (value > max) setValue(max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2.0f, Math.min(getWidth(), getHeight()) / 10.0f);
        paint.setStrokeWidth(stroke);
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float sweep = maxValue > 0 ? 360.0f * value / maxValue : 0.0f;
        canvas.drawArc(oval, -90.0f, sweep, false, paint);
    }
}
