/*
 * Draws a rounded-rectangle speech bubble with a triangular pointer as the background of a
 * RelativeLayout, so child views sit inside it. The constructor builds a shadow paint, a fill
 * paint copied from it and a fixed triangle path. onDraw rebuilds the body path for the current
 * canvas size on every draw. It then places the triangle on the edge chosen by arrowDirection and
 * draws the whole shape twice: first with the shadow paint, then slightly shrunk with the fill
 * paint. The body is inset by 30 px, which matches the 30 px padding, so children stay inside the
 * drawn bubble.
 */
package com.midatia.ezaudiocut_mt_android.thirdparty;

import androidx.core.content.ContextCompat;


import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midatia.ezaudiocut_mt_android.R;

public class BubbleRelativeLayout extends RelativeLayout {
    /**
     * Minimum distance in pixels from the start of an edge to the arrow tip; onDraw also keeps the
     * tip this far from the far end of the edge.
     */
    /** Inset of the drawn body from each side, in pixels; the layout's padding matches it. */
    public static final int PADDING = 30;
    public static final float arrowOffset = 30 + 30;
    public static final int shadowColor = Color.argb(100, 0, 0, 0);
    public Paint fillPaint = null;
    public final Path bodyPath = new Path();
    public final Path arrowPath = new Path();
    public final Paint shadowPaint = new Paint(4);
    /**
     * Used as a pixel offset along the edge and raised to at least arrowOffset, so the default
     * 0.75 puts the tip 60 px along.
     */
    public float arrowRatio = 0.75f;
    /**
     * Passed through TextStyler.arrowIndex in onDraw, whose result picks the edge the arrow sits
     * on.
     */
    public int arrowDirection = 2;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        setLayoutParams(lp);
        this.shadowPaint.setColor(shadowColor);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint.setStrokeCap(Paint.Cap.BUTT);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setStrokeWidth(2.0f);
        this.shadowPaint.setStrokeJoin(Paint.Join.MITER);
        this.shadowPaint.setPathEffect(new CornerPathEffect(8.0f));
        // Layer type 1 is View.LAYER_TYPE_SOFTWARE; the view is drawn in a software layer so the
        // path shadow from shadowPaint is rendered.
        setLayerType(1, this.shadowPaint);
        // The copy is taken before setShadowLayer runs below, so the fill carries no shadow;
        // moving that call above this line would shadow both paints.
        this.fillPaint = new Paint(this.shadowPaint);
        int color = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_POPUP_BG);
        this.fillPaint.setColor(color);
        // The start and end colors are the same, so this gradient gives a solid fill of the
        // resolved popup color.
        Shader shader = new LinearGradient(100.0f, 0.0f, 100.0f, 200.0f, color, color, Shader.TileMode.CLAMP);
        this.fillPaint.setShader(shader);
        setLayerType(1, this.fillPaint);
        this.shadowPaint.setShadowLayer(2.0f, 2.0f, 5.0f, shadowColor);
        // The triangle has its tip at the origin and opens toward positive x, with a 40 px base at
        // x = 45; onDraw rotates it and moves the tip onto the chosen edge.
        this.arrowPath.moveTo(0.0f, 0.0f);
        this.arrowPath.lineTo(45.0f, -20.0f);
        this.arrowPath.lineTo(45.0f, 20.0f);
        this.arrowPath.close();
        setPadding(30, 30, 30, 30);
        // A view group skips onDraw unless told otherwise; the bubble is drawn there.
        setWillNotDraw(false);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Rebuilds the body path (the rounded rectangle inset by PADDING) for a w x h view, after the
     * arrow settings or the size changed; onDraw adds the arrow.
     */
    public final void updatePath(int w, int h) {
        this.bodyPath.rewind();
        if (w > 2 * PADDING && h > 2 * PADDING) {
            this.bodyPath.addRoundRect(new RectF(PADDING, PADDING, w - PADDING, h - PADDING), 8.0f, 8.0f, Path.Direction.CW);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        // rewind drops the previous draw's geometry; without it the body and arrow would be
        // appended again on every frame.
        this.bodyPath.rewind();
        RectF body = new RectF(30, 30, w - 30.0f, h - 30.0f);
        this.bodyPath.addRoundRect(body, 8.0f, 8.0f, Path.Direction.CW);
        Path arrow = this.arrowPath;
        float progress = Math.max(this.arrowRatio, arrowOffset);
        float maxMargin = h - arrowOffset;
        // The names are swapped: tx ends up as the y translation and ty as the x translation, as
        // postTranslate(ty, tx) shows.
        float tx = Math.min(progress, maxMargin);
        float ty = 0.0f;
        Matrix transform = new Matrix();
        // Turn the arrow toward the chosen side and move it onto that edge
        switch (this.arrowDirection - 1) {
            // A 90-degree rotation makes the arrow point up, with its tip on the top edge at x =
            // min(progress, w - 60).
            case 0:
                ty = Math.min(progress, w - arrowOffset);
                tx = 0.0f;
                transform.postRotate(90.0f);
                break;
            // Index 1 and any unknown index leave the arrow unrotated, pointing left with its tip
            // on the left edge at y = tx.
            case 1:
            default:
                break;
            // Example with w = 400 and h = 300: y = min(60, 240) = 60 and x = 400, so the tip
            // lands on the right edge 60 px down and its base lies 45 px inward.
            case 2:
                tx = Math.min(progress, maxMargin);
                ty = w;
                transform.postRotate(180.0f);
                break;
            // A 270-degree rotation makes the arrow point down, with its tip on the bottom edge at
            // x = min(progress, w - 60).
            case 3:
                ty = Math.min(progress, w - arrowOffset);
                transform.postRotate(270.0f);
                tx = h;
                break;
        }
        transform.postTranslate(ty, tx);
        // The arrow is merged into the body path, so the shadow and the fill treat bubble and
        // pointer as one shape.
        this.bodyPath.addPath(arrow, transform);
        canvas.drawPath(this.bodyPath, this.shadowPaint);
        // Shrink the fill slightly so the shadow stays visible around it
        canvas.scale((w - 2.0f) / w, (h - 2.0f) / h, w / 2.0f, h / 2.0f);
        canvas.drawPath(this.bodyPath, this.fillPaint);
    }
}
