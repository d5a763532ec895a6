/*
 * A seek bar that paints its own track: a centre line per channel, a filled waveform outline built
 * from the peak pairs set through setPeaks, a tint over the played part and a playhead at the
 * progress position. Channels stack as rows, with a gap only when there are exactly two, and with
 * no peaks one empty row is drawn.
 */
package com.midatia.ezaudiocut_mt_android.ui.audiolist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

public class AudioPreviewWaveform extends AppCompatSeekBar {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // One array per channel, holding interleaved upper/lower peak values.
    public float[][] peaks;

    public AudioPreviewWaveform(Context context) {
        super(context);
        setupAppearance();
    }

    public AudioPreviewWaveform(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAppearance();
    }

    public final void setupAppearance() {
        // onDraw maps progress to a fraction of the width, so on a 400-pixel view progress 2500
        // puts the playhead at x 100.
        setMax(10_000);
        setPadding(0, 0, 0, 0);
        setSplitTrack(false);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF29292C);
        background.setCornerRadius(12f * getResources().getDisplayMetrics().density);
        setBackground(background);
        setClipToOutline(true);
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float progressX = (float) getProgress() / getMax() * getWidth();
        int rows = peaks == null ? 1 : peaks.length;
        // The rows share the height minus the gap evenly: height 100, density 2 and two rows give
        // a 16-pixel gap and rows 42 high, centred at 21 and 79.
        float gap = rows == 2 ? 8f * density : 0f;

        paint.setColor(0x335EA8FF);
        canvas.drawRect(0, 0, progressX, getHeight(), paint);

        for (int row = 0; row < rows; row++) {
            float rowHeight = (getHeight() - gap) / rows;
            float centerY = row * (rowHeight + gap) + rowHeight / 2f;
            paint.setStrokeWidth(density);
            paint.setColor(0xFF48484A);
            canvas.drawLine(0, centerY, getWidth(), centerY, paint);
            if (peaks == null) {
                continue;
            }

            int pairs = peaks[row].length / 2;
            Path path = new Path();
            for (int i = 0; i < pairs; i++) {
                float x = i * getWidth() / (float) (pairs - 1);
                // Upper peaks are traced left to right. The factor 0.46 keeps a peak of 1 inside
                // its half row, and the max keeps the outline at least half a density pixel above
                // the centre line, even for silence.
                float y = centerY - Math.max(density / 2f, peaks[row][i * 2] * rowHeight * 0.46f);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // Lower peaks are walked back right to left, so the closed path forms one filled
            // shape.
            for (int i = pairs - 1; i >= 0; i--) {
                float x = i * getWidth() / (float) (pairs - 1);
                float y = centerY - Math.min(-density / 2f, peaks[row][i * 2 + 1] * rowHeight * 0.46f);
                path.lineTo(x, y);
            }
            path.close();
            paint.setColor(0xFF98989F);
            canvas.drawPath(path, paint);
            // The same path is drawn again in the accent color, clipped to the played width, which
            // highlights the played part.
            canvas.save();
            canvas.clipRect(0, 0, progressX, getHeight());
            paint.setColor(0xFF5EA8FF);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        // The playhead is clamped two density pixels in from each edge, so the 4-density-wide line
        // is not cut off at 0 or full progress.
        float clampedX = Math.max(2f * density, Math.min(getWidth() - 2f * density, progressX));
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(4f * density);
        canvas.drawLine(clampedX, 0, clampedX, getHeight(), paint);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2f * density);
        canvas.drawLine(clampedX, 0, clampedX, getHeight(), paint);
    }

    public void setPeaks(float[][] peaks) {
        this.peaks = peaks;
        invalidate();
    }
}
