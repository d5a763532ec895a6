package timeline;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;

/**
 * What a TimeLineView reads from its track control and reports back: the track and page extent,
 * the head cursor's x and the cursor drag. view is the time line making the call.
 */
public interface TimeLineListener {

    long getTrackLength();

    long getPageBegin();

    long getPageRange();

    float getHeadCursorX();

    /** The selection start's x, or a value off the left edge when there is no selection. */
    float getLeftEdge(TimeLineView view);

    /** The selection end's x, or a value off the left edge when there is no selection. */
    float getPixelOffset(TimeLineView view);

    void onCursorDragBegin(TimeLineView view, float x);

    void onCursorDragMove(TimeLineView view, float x);

    void onCursorDragEnd(TimeLineView view, float x);
}
