/*
 * Supplies a timeline view with times and lets it read and write the scale, left edge and pixel
 * offset, each call naming the requesting view.
 */
package app.bravinix.handlers;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;

public interface TimeLineHost {

    long getTotalTime();

    long getCursorTime();

    long getSelectionStart();

    float getScale();

    void setScale(TimeLineView origin, float scale);

    float getLeftEdge(TimeLineView origin);

    void setLeftEdge(TimeLineView origin, float leftEdge);

    float getPixelOffset(TimeLineView origin);

    void setPixelOffset(TimeLineView origin, float pixelOffset);

}
