/*
 * Draws a mirrored waveform of an audio file plus a playback cursor, and turns touches into seeks
 * on a player reached through the delegate. setmAudioPath reads the file's total sample count.
 * onDraw then reads one peak block per dp column, caches the scaled heights in upperPeaks and
 * lowerPeaks, and reuses them until needReload is set or the column count changes. A touch down
 * pauses playback, moves update the progress of the holder's wave view, and release seeks to the
 * touched fraction of the duration and starts playing.
 */
package com.midatia.ezaudiocut_mt_android.ui.spleeterui;

import ads.dynamite.DensityUtils;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.core.AudioPlayer;
import com.midatia.core.RMEny;
import com.midatia.core.rmaudio.RMAudioFile;
import com.midatia.ezaudiocut_mt_android.R;

import torlaren.SeekDelegate;
import app.torlaren.ClipViewHolder;

public class RMAudioWavView extends View {
    /**
     * Cursor position as a fraction of the width, from 0 to 1; touch handling clamps it to that
     * range.
     */
    public float progress;
    public boolean showCursor = true;
    /**
     * 44.1 kHz stereo 16-bit PCM set by setPcmData, drawn when no audio path is set; null when
     * unused.
     */
    public byte[] pcmData;
    /**
     * Sample count set by setmAudioPath; a value of 10 or less draws only a flat center line.
     */
    public float totalSamples = 0;
    public String audioPath;
    public Paint paint;
    /**
     * Scaled peak heights in pixels, one per column, reused between draws; only the first
     * readSamples entries hold current data.
     */
    public float[] lowerPeaks;
    public float[] upperPeaks;
    /**
     * Raw peak bytes, 8 per pixel column of the visible width; it is replaced only when too small,
     * never shrunk.
     */
    public byte[] sampleBuffer;
    /**
     * Forces onDraw to read peaks again on the next pass; it is cleared after each read attempt.
     */
    public boolean needReload = true;
    /**
     * Peak count from the last read, reused when no reload is needed.
     */
    public int lastSampleCount = 0;
    public SeekDelegate delegate;

    public RMAudioWavView(Context context)
    {
        super(context);

        initPaint();
    }

    public RMAudioWavView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public RMAudioWavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    /**
     * The same paint serves every pass; onDraw changes its color, style and stroke width each
     * time.
     */
    public final void initPaint(){
        paint	= new Paint();
        paint.setAlpha( 255);
        paint.setAntiAlias(true);
        paint.setStyle( Paint.Style.FILL);
        paint.setStrokeCap( Paint.Cap.BUTT);
        paint.setStrokeJoin( Paint.Join.MITER);
        paint.setStrokeWidth( 1.0f);
    }


    /**
     * Skips the normal dispatch and sends every event straight to onTouchEvent, so an
     * OnTouchListener set on this view is never called and the event always counts as consumed.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Visible part of the view; all drawing below uses these bounds.
        Rect r	= new Rect();
        getLocalVisibleRect(r);

        int color	= ContextCompat.getColor(getContext(), R.color.colorMapView_SelRange);
        paint.setColor(color);
        paint.setStyle( Paint.Style.FILL_AND_STROKE);
        canvas.drawRect( r, paint);

        color	= ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV);
        paint.setColor(color);
        paint.setStyle( Paint.Style.FILL_AND_STROKE);
        // With too few samples, or a view 10 px wide or less, only a center line is drawn.
        if( totalSamples <= 10 || r.width() <= 10) {
            Path mainPath	= new Path();
            mainPath.moveTo(r.left, r.centerY());
            mainPath.lineTo(r.right, r.centerY());
            canvas.drawPath(mainPath, paint);
        }else
        {
            Rect objRect	= new Rect();
            getLocalVisibleRect(objRect);

            // The peak arrays and byte buffer are reallocated only when they are too small for the
            // current width, so growing the view costs one allocation and shrinking it costs none.
            if( upperPeaks != null && upperPeaks.length < objRect.width())
                upperPeaks	= null;
            if( upperPeaks == null)
                upperPeaks	= new float[objRect.width()];

            if( lowerPeaks != null && lowerPeaks.length < objRect.width())
                lowerPeaks	= null;
            if( lowerPeaks == null)
                lowerPeaks	= new float[objRect.width()];

            // Eight bytes per pixel column, matching the 8-byte step of the read loop below.
            int rawBufferSize	= objRect.width() * 2 * 4;
            if( sampleBuffer != null && sampleBuffer.length < rawBufferSize)
                sampleBuffer	= null;
            if( sampleBuffer == null)
                sampleBuffer	= new byte[rawBufferSize];

            // One peak per dp of width. For example, 1080 px at density 3 gives 360 columns, and
            // 3,600,000 samples then give a sampleSize of 10000 samples per column.
            int sampleCount	= DensityUtils.pxToDp(r.width(), getContext());
            float sampleSize	= totalSamples/(float)sampleCount;

            int readSamples	= 0;
            if(needReload || lastSampleCount != sampleCount) {
                if (audioPath != null || pcmData != null) {
                    if (audioPath == null) {
                        readSamples = readPcmPeaks(sampleBuffer, sampleCount, sampleSize);
                    } else {
                    RMEny audioEny = new RMEny(audioPath, 1);
                    // If the file cannot open, readSamples stays 0, and only the background and
                    // cursor are drawn.
                    if (audioEny.open()) {
                        readSamples = audioEny.read(sampleBuffer, sampleCount, 0L, sampleSize);
                        audioEny.close();
                    }
                    }

                    if (readSamples != 0) {
                        // Peaks scale so a full-range value reaches 80% of half the height. A
                        // height of 200 gives 80 px and a yRatio of about 0.00244, so a value of
                        // 16384 becomes about 40 px.
                        float hiddenHeight = (int) ((float) (r.height()) / 2) * 0.8f;
                        float yRatio = hiddenHeight / (float) Short.MAX_VALUE;
                        float ftMaxSampleValue = 0;
                        int i = 0;
                        int idx = 0;
                        while (i < readSamples) {
                            float ft0 = readShort(sampleBuffer, idx);
                            float ft1 = Math.abs(readShort(sampleBuffer, idx + 2));

                            float ft2 = Math.abs(readShort(sampleBuffer, idx + 4));
                            float ft3 = Math.abs(readShort(sampleBuffer, idx + 6));

                            // Each column takes the largest of its four values; the 0.5 px floor
                            // keeps silent stretches visible as a thin line.
                            ftMaxSampleValue = Math.max(Math.max(Math.max(ft0, ft1), ft2), ft3);
                            ftMaxSampleValue = Math.max(0.5f, ftMaxSampleValue * yRatio);

                            upperPeaks[i] = ftMaxSampleValue;
                            lowerPeaks[i] = ftMaxSampleValue;
                            i++;
                            idx += 8; //4 samples
                        }
                        // Zeroing both ends makes the outline start and end on the center line.
                        upperPeaks[0] = 0;
                        lowerPeaks[0] = 0;
                        upperPeaks[readSamples - 1] = 0;
                        lowerPeaks[readSamples - 1] = 0;
                    }
                }else
                    readSamples = 0;
                lastSampleCount = readSamples;
                needReload = false;
            }else//no need reload
            {
                readSamples = lastSampleCount;
            }

            if( readSamples < 10) {
                //Too small samples, we don't draw anything
            }else {

                Path m_mapWavPath = new Path();

                float fXOff = r.left;
                float fYOff = r.centerY();

                m_mapWavPath.moveTo(fXOff, fYOff);

                int i = 0;
                int j = readSamples - 1;
                // Columns are one dp apart, so x advances by the display density for each peak.
                float yRatio = getResources().getDisplayMetrics().density;
                // The upper edge is traced left to right above the center, then the lower edge
                // right to left below it; closing the path gives a filled shape mirrored about the
                // center.
                while (i < readSamples)
                {
                    m_mapWavPath.lineTo(fXOff, fYOff - upperPeaks[i]);
                    fXOff += yRatio;
                    i++;
                }

                // Returns to the x of the last column before the lower edge is traced.
                fXOff = r.left + (readSamples - 1) * yRatio;
                m_mapWavPath.lineTo(fXOff, fYOff);

                while (true) {
                    //lower
                    m_mapWavPath.lineTo(fXOff, fYOff + lowerPeaks[j]);
                    fXOff -= yRatio;
                    if (j == 0)
                        break;
                    j--;

                }

                m_mapWavPath.close();
                canvas.drawPath(m_mapWavPath, paint);
            }
        }


        if( showCursor) {

            // Cursor x is a fraction of the visible width; for example, progress 0.25 on 400 px
            // puts it at 100 px.
            float fCursorX = (float) (r.width()) * progress;


            color	= ContextCompat.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);

            float cursorWidth	=  DensityUtils.dpToPx(2.0f, getContext());

            paint.setColor(color);
            paint.setStrokeWidth(cursorWidth);
            canvas.drawLine(fCursorX, r.top, fCursorX, r.bottom, paint);

            // Restores the 1 px stroke because the next pass reuses this paint.
            paint.setStrokeWidth(1);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        int wParam	= event.getAction();
        wParam	&= MotionEvent.ACTION_MASK;

        float objWidth	= getWidth();

        Point pt;

        float ftOffset;//(0.0~1.0)
        pt	= new Point((int)event.getX(), (int)event.getY());
        if( event.getAction() == MotionEvent.ACTION_DOWN) {
            // The delegate must be a B1 instance, otherwise the cast below throws.
            if( delegate != null){
                // pause playback while the user drags the cursor
                SeekDelegate seekState = delegate;
                seekState.seeking = true;
                // Pauses only when the MediaPlayer exists, is playing and state is 1, and then
                // records state 3.
                AudioPlayer audioPlayer = (AudioPlayer) seekState.player;
                MediaPlayer mediaPlayer = audioPlayer.player;
                if (mediaPlayer != null && mediaPlayer.isPlaying() && audioPlayer.state == 1) {
                    mediaPlayer.pause();
                    audioPlayer.state = 3;
                }
            }
        }

        {
            // Touch x becomes a clamped fraction of the width: x 100 on 400 px gives 0.25, and x
            // -20 gives 0. ACTION_DOWN has no case below and falls to default.
            ftOffset	= Math.max(0.0f, Math.min(1.0f, (float) pt.x / objWidth));
            switch (wParam)
            {
                case MotionEvent.ACTION_MOVE:
                {
                    if( delegate != null){
                        // Moves the cursor of the wave view in the holder reached through the
                        // delegate and redraws it; seeking waits until release.
                        RMAudioWavView wavView = ((ClipViewHolder) delegate.holder).waveView;
                        wavView.progress = Math.max(0.0f, Math.min(1.0f, ftOffset));
                        wavView.invalidate();
                    }
                }
                break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if( delegate != null){
                        // seek to the released position and resume playback
                        SeekDelegate seekState = delegate;
                        seekState.seeking = false;
                        AudioPlayer audioPlayer = (AudioPlayer) seekState.player;
                        MediaPlayer mediaPlayer = audioPlayer.player;
                        // The seek target in ms is the duration times the fraction, so 200000 ms
                        // at 0.25 gives 50000. With no MediaPlayer it is 0 and no seek happens.
                        int position = (int) ((mediaPlayer != null ? mediaPlayer.getDuration() : 0L) * ftOffset);
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(position);
                        }
                        audioPlayer.play();
                        ((ClipViewHolder) seekState.holder).playButton.setSelected(true);
                    }
                }
                break;

                default:
                    break;

            }
        }

        // Always reports the event as handled, so the rest of the gesture keeps arriving.
        return true;
    }

    /** Shows or hides the play cursor line. */
    public void setCursorVisible(boolean visible) {
        showCursor = visible;
        invalidate();
    }

    /**
     * Draws a 44.1 kHz stereo 16-bit PCM buffer instead of an audio file (the audio path is
     * cleared); null clears the view.
     */
    public void setPcmData(byte[] pcm) {
        pcmData = pcm;
        audioPath = null;
        totalSamples = pcm == null ? 0 : pcm.length / 4;
        needReload = true;
        invalidate();
    }

    /**
     * Fills buffer with one 8-byte frame per column from pcmData, in the waveform file's layout
     * (left and right peak as 16-bit little-endian values, each given twice), each column covering
     * step frames; returns the column count.
     */
    private int readPcmPeaks(byte[] buffer, int columns, float step) {
        byte[] pcm = pcmData;
        if (pcm == null || columns <= 0 || step <= 0) return 0;
        int frames = pcm.length / 4;
        int written = 0;
        for (int c = 0; c < columns && (c + 1) * 8 <= buffer.length; c++) {
            int from = (int) (c * step);
            int to = Math.min(frames, (int) ((c + 1) * step));
            if (from >= frames) break;
            int peakL = 0, peakR = 0;
            for (int f = from; f < Math.max(to, from + 1); f++) {
                peakL = Math.max(peakL, Math.abs((int) readShort(pcm, f * 4)));
                peakR = Math.max(peakR, Math.abs((int) readShort(pcm, f * 4 + 2)));
            }
            peakL = Math.min(peakL, Short.MAX_VALUE);
            peakR = Math.min(peakR, Short.MAX_VALUE);
            int o = c * 8;
            buffer[o] = (byte) peakL; buffer[o + 1] = (byte) (peakL >> 8);
            buffer[o + 2] = (byte) peakL; buffer[o + 3] = (byte) (peakL >> 8);
            buffer[o + 4] = (byte) peakR; buffer[o + 5] = (byte) (peakR >> 8);
            buffer[o + 6] = (byte) peakR; buffer[o + 7] = (byte) (peakR >> 8);
            written++;
        }
        return written;
    }

    /** Reads the little-endian 16-bit value at byte index of a waveform file frame buffer. */
    private static short readShort(byte[] buffer, int index) {
        return (short) ((buffer[index] & 0xFF) | (buffer[index + 1] << 8));
    }

    public void setDelegate( SeekDelegate del)
    {
        delegate	= del;
    }

    /**
     * Reads the total sample count once per path; if the file does not open, totalSamples keeps
     * its previous value. invalidate schedules the redraw.
     */
    public void setmAudioPath(String path) {
        this.audioPath = path;
        if(this.audioPath != null ){
            RMAudioFile rmAudioFile	= new RMAudioFile( this.audioPath);
            if( rmAudioFile.isOpen())
            {
                totalSamples = (float) rmAudioFile.totalSample();
                rmAudioFile.closeFile();
            }
        }
        needReload = true;
        invalidate();
    }
}
