package adapter;

import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;

import timeline.TimeLineListener;

/**
 * Time line listener of the single-track editor: the ruler reads the page, the head cursor and
 * the selection ends from the STTrackControl in owner, and a drag on the ruler moves the head
 * cursor. active is true from the start of a cursor drag until its end.
 */
public final class PanDragState implements TimeLineListener {
    /** The STTrackControl this state belongs to. */
    public Object owner;
    public int kind;
    public boolean active;

    private STTrackControl control() {
        return (STTrackControl) owner;
    }

    @Override
    public long getTrackLength() {
        return control().getTrackLen();
    }

    @Override
    public long getPageBegin() {
        return control().getPageBegin();
    }

    @Override
    public long getPageRange() {
        return control().getPageRange();
    }

    /** The head cursor in pixels from the page start. */
    @Override
    public float getHeadCursorX() {
        STTrackControl control = control();
        return (float) STTrackControl.sampleToDip(control, control.getHeadCursorPos());
    }

    /** The selection start in pixels from the page start; far off screen without a selection. */
    @Override
    public float getLeftEdge(TimeLineView view) {
        RMRange range = control().getSelRange();
        return range == null ? -1000.0f : (float) STTrackControl.sampleToDip(control(), range.selBegin);
    }

    /** The selection end in pixels from the page start; far off screen without a selection. */
    @Override
    public float getPixelOffset(TimeLineView view) {
        RMRange range = control().getSelRange();
        return range == null ? -1000.0f : (float) STTrackControl.sampleToDip(control(), range.selEnd);
    }

    @Override
    public void onCursorDragBegin(TimeLineView view, float x) {
        STTrackControl control = control();
        active = true;
        control.setInOperate(true);
        control.setHeadCursorDip(x);
    }

    @Override
    public void onCursorDragMove(TimeLineView view, float x) {
        if (active) {
            control().setHeadCursorDip(x);
        }
    }

    @Override
    public void onCursorDragEnd(TimeLineView view, float x) {
        if (!active) {
            return;
        }
        STTrackControl control = control();
        control.setHeadCursorDip(x);
        active = false;
        control.setInOperate(false);
    }
}
