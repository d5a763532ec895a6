/*
 * Turns pinch gestures on a track view into zoom calls, passing the gesture's focus x and scale
 * factor each time. In mode 0 the view's touch detector leads through its adapter to a multi-track
 * control, which zooms only while no other operation is in progress. In other modes the view's hit
 * tester leads to a track controller whose handleScale receives the same values. Each callback
 * reads this chain from the view's fields again, so a detector or controller set or cleared during
 * a gesture takes effect on the next event.
 */
package app.bravinix.handlers;

import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackView;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackView;

import app.ralletia.VolumePointHitTester;
import trackcontrol.TrackController;
import tracks.TrackAdapter;
import tracktouch.TouchDetect;

// Mode 0 drives the multi-track view, any other mode the single-track view.
// The last argument of handleScale is the gesture phase: 0 begin, 1 scale, 2 end.
public final class TrackZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    /**
     * The view must match the mode: mode 0 casts it to MTTrackView and any other mode to
     * STTrackView, or the callbacks throw ClassCastException.
     */
    public final int mode;
    public final FrameLayout view;

    public TrackZoomListener(FrameLayout view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    /**
     * All three callbacks do nothing when the view has no touch detector or the detector has no
     * track adapter/controller. They still return true, so the gesture continues.
     */
    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        switch (this.mode) {
            case 0:
                MTTrackView mtView = (MTTrackView) this.view;
                int mtInitValue = MTTrackView.NO_ACTION;
                TouchDetect mtHolder = mtView.detect;
                if (mtHolder != null) {
                    TrackAdapter mtController = mtHolder.adapter;
                    if (mtController != null) {
                        float focusX = detector.getFocusX();
                        float scaleFactor = detector.getScaleFactor();
                        // The adapter's trackControl is cast to MTTrackControl, so any other
                        // control type throws here.
                        MTTrackControl trackControl = (MTTrackControl) mtController.trackControl;
                        // Begin, scale and end are each skipped while the control reports an
                        // operation in progress. A gesture that overlaps an operation can
                        // therefore deliver phase 1 or 2 without phase 0.
                        if (!trackControl.getInOperate()) {
                            trackControl.zoom(focusX, scaleFactor, 0);
                        }
                    }
                }
                return true;
            default:
                STTrackView stView = (STTrackView) this.view;
                int stInitValue = STTrackView.ORIGIN;
                VolumePointHitTester stHolder = stView.detector;
                if (stHolder != null) {
                    TrackController stController = stHolder.track;
                    if (stController != null) {
                        // The single-track path has no operation check, so handleScale receives
                        // every phase.
                        stController.handleScale(detector.getFocusX(), detector.getScaleFactor(), 0);
                    }
                }
                return true;
        }
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        switch (this.mode) {
            case 0:
                TouchDetect mtHolder = ((MTTrackView) this.view).detect;
                if (mtHolder != null) {
                    TrackAdapter mtController = mtHolder.adapter;
                    if (mtController != null) {
                        float focusX = detector.getFocusX();
                        float scaleFactor = detector.getScaleFactor();
                        MTTrackControl trackControl = (MTTrackControl) mtController.trackControl;
                        if (!trackControl.getInOperate()) {
                            // Same focus and factor lookup as onScaleBegin, with phase 1 for each
                            // step of the pinch.
                            trackControl.zoom(focusX, scaleFactor, 1);
                        }
                    }
                }
                return true;
            default:
                VolumePointHitTester stHolder = ((STTrackView) this.view).detector;
                if (stHolder != null) {
                    TrackController stController = stHolder.track;
                    if (stController != null) {
                        // The single-track controller gets every scale step unconditionally.
                        stController.handleScale(detector.getFocusX(), detector.getScaleFactor(), 1);
                    }
                }
                return true;
        }
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        switch (this.mode) {
            case 0:
                TouchDetect mtHolder = ((MTTrackView) this.view).detect;
                if (mtHolder != null) {
                    TrackAdapter mtController = mtHolder.adapter;
                    if (mtController != null) {
                        float focusX = detector.getFocusX();
                        float scaleFactor = detector.getScaleFactor();
                        MTTrackControl trackControl = (MTTrackControl) mtController.trackControl;
                        if (!trackControl.getInOperate()) {
                            // Phase 2 is sent with the detector's last focus and scale factor.
                            trackControl.zoom(focusX, scaleFactor, 2);
                        }
                    }
                }
                return;
            default:
                VolumePointHitTester stHolder = ((STTrackView) this.view).detector;
                if (stHolder != null) {
                    TrackController stController = stHolder.track;
                    if (stController != null) {
                        // The single-track controller also receives phase 2, with no operation
                        // check.
                        stController.handleScale(detector.getFocusX(), detector.getScaleFactor(), 2);
                    }
                }
                return;
        }
    }
}
