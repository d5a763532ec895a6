/*
 * Draws a live, mirrored waveform of the most recent samples held in a WaveFormBuffer's ring
 * buffer. setwavData links the holder. Each onDraw then copies up to one sample per
 * density-independent pixel of width into the samples array under a lock and normalises them. It
 * fills a closed path whose upper edge follows the samples and whose lower edge mirrors them. The
 * newest sample sits at the right edge, so a short buffer fills only the right part of the view,
 * and nothing is drawn until a holder is set.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import buffer.RingBuffer;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.R;

import app.recordui.WaveFormBuffer;

/**
 * RS音声波形動画
 */
public class RMWavFormView extends View {
    /**
     * A scratch copy reused every frame, so the path is built without touching the ring buffer.
     */
    public final float[] samples = new float[4096];
    public Paint paint;
    public WaveFormBuffer waveData;

    public RMWavFormView(Context context) {
        this(context, null);
    }

    @SuppressLint("ResourceAsColor")
    public RMWavFormView(Context context, AttributeSet attrs){
        super(context,attrs);
        setBackgroundColor(ContextCompat.getColor(context,R.color.colorCellBg));

        this.paint = new Paint();
        this.paint.setColor(ContextCompat.getColor(this.getContext(),R.color.RMSTUDIO_OBJWAV));
        this.paint.setAlpha(255);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setStrokeJoin(Paint.Join.BEVEL);
        this.paint.setStrokeWidth(1);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        if(this.waveData == null) return;

        float viewHeight = this.getMeasuredHeight();
        float viewWidth = this.getMeasuredWidth();
        // The width in dp sets how many samples fit: 1080 px at density 3 gives 360.
        int widthInPixel = (int)(viewWidth / this.getResources().getDisplayMetrics().density);
        int drawLengthInPixel;
        // 从环形缓冲区取出最新的样本并归一化
        synchronized (RMWavFormView.class) {
            int available = this.waveData.buffer.size();
            drawLengthInPixel = Math.min(widthInPixel, available);
            // The offset skips older samples so the newest are drawn; with 1000 available and a
            // width of 360, indices 640..999 are copied.
            int offset = available - drawLengthInPixel;
            for (int i = 0; i < drawLengthInPixel; i++) {
                int index = offset + i;
                RingBuffer buffer = this.waveData.buffer;
                float sample;
                // The size is read again under the buffer's own lock, and an index that is no
                // longer in range reads as 0 instead of failing.
                synchronized (buffer) {
                    int count = buffer.size();
                    if (index >= 0 && index < count) {
                        // Maps the logical index from head and wraps once at 4096, so head + index
                        // must stay below 8192.
                        int position = buffer.head + index;
                        if (position >= 4096) {
                            position -= 4096;
                        }
                        sample = ((float[]) buffer.data)[position];
                    } else {
                        sample = 0.0f;
                    }
                }
                // Dividing by 32767 maps the 16-bit sample range to about -1..1.
                this.samples[i] = sample / 32767.0f;
            }
        }

        int mSideTops = (int) viewHeight;
        float mTotalYShift = (float) mSideTops / 2.0f;
        // Right-aligns the trace: 100 samples at density 3 in a 1080 px view start at 1080 - 300 =
        // 780.
        final float startXShift = viewWidth - (drawLengthInPixel * this.getResources().getDisplayMetrics().density);

        // 绘制Wave形状
        final Path mPath = new Path();
        mPath.moveTo(startXShift, mTotalYShift);
        for (int i = 0; i < drawLengthInPixel; i++) {
            float xShift = (float) i * this.getResources().getDisplayMetrics().density;
            // The upper edge is the centre minus the sample times half the height; height 200 and
            // sample 0.5 give y 50.
            float yWaveShift2 = mTotalYShift - (this.samples[i] * mTotalYShift);
            mPath.lineTo(startXShift + xShift, yWaveShift2);
            if(i == drawLengthInPixel - 1){
                // 计算出WAVE极限大小后开始倒序更新y轴
                for (int j = drawLengthInPixel - 1; j >= 0; j--) {
                    float xShiftReverse = j * this.getResources().getDisplayMetrics().density;
                    float yWaveShiftReverse = mTotalYShift + (this.samples[j] * mTotalYShift);
                    mPath.lineTo(startXShift + xShiftReverse, yWaveShiftReverse);
                }
            }
        }

        // Moves the final point back to the centre line at the start x before closing; with no
        // samples the path has no area, so nothing visible is drawn.
        mPath.setLastPoint(startXShift, mTotalYShift);
        mPath.close();
        canvas.drawPath(mPath, this.paint);
    }

    public void setwavData(WaveFormBuffer waveData){
        this.waveData = waveData;
    }
}
