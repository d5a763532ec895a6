/*
 * Turns taps on the multitrack view into edits. onDown accepts every gesture; a confirmed single
 * tap is shifted by the wave offset into content pixels, then mapped to a track index and a clip
 * time. Stages then run in order: a marker hit opens a delete-marker popup, a volume-point hit
 * opens a delete or recover popup, and a hit on the volume line between points adds a point. Only
 * when no stage claims the tap does it change the active track and clip selection. The project
 * comes from the app-wide edit state, and the control's infoList buffer is shared.
 */
package app.bravinix.handlers;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMUtils;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackView;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackWavView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.ArrayList;

import tracks.TrackAdapter;
import tracktouch.TouchDetect;
import ads.dynamite.DensityUtils;

public final class TrackGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * The track view whose touch detector supplies the adapter, and through it the track control,
     * for every tap.
     */
    public final MTTrackView view;

    public TrackGestureListener(MTTrackView viewArg) {
        view = viewArg;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true reports the down event as handled; a view that returns the detector's
        // result then keeps getting the rest of the gesture, so single-tap confirmation can
        // arrive.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        Log.d("Gesture", "单击被确认");

        TrackAdapter ref = view.detect != null ? view.detect.adapter : null;
        // The tap is consumed without effect until the view has a touch detector with its track
        // adapter, and below, while editing is blocked (an operation or playback holds the
        // edit state, or a recording runs).
        if (ref == null) return true;

        // Event coordinates are in view pixels; adding the wave offset below turns them into
        // content pixels.
        int x = (int) event.getX();
        int y = (int) event.getY();
        Point clickPoint = new Point(x, y);

        MTTrackControl control = (MTTrackControl) ref.trackControl;
        if (control.getInOperate() || control.inRecord) return true;

        Point offset = control.trackWavView.getWavOffset();
        int realX = clickPoint.x + offset.x;
        int realY = clickPoint.y + offset.y;

        Point realPoint = new Point(realX, realY);

        // The track index truncates content y over track height; for example, realY 250 with track
        // height 100 gives 2, the third track.
        int trackIdx = (int) (realY / control.getTrackPixHeight());
        // Time is secondsPerDip times x in dp. For example, 600 px at density 2 is 300 dp; with
        // secondsPerDip 10 the time is 3000.
        long clickTime = (long) (control.secondsPerDip * DensityUtils.pxToDp(realX, control.getContext()));

        // These flags record that a stage claimed the tap; either one being set stops clip
        // selection in stage 3.
        boolean vpHit = false;
        boolean editMoverMarker = false;

        // The defaults differ: volume-line editing is off unless enabled, and markers show unless
        // disabled.
        boolean bEditVolPoint = SettingsHolder.instance.preferences.getBoolean("EnableMTVPLineAdjust", false);

        boolean bShowAudioMarker = SettingsHolder.instance.preferences.getBoolean("EnableShowMarker", true);

        // ============================
        // 1) Marker 命中检测
        // ============================
        if (bShowAudioMarker || bEditVolPoint) {

            int clipIdx = -1;
            RMPrj prj = EZAudioCutMTAPP.instance.editState.getProject();
            // clipIdx stays -1 without a project, and -1 skips all hit testing.
            if (prj != null) clipIdx = prj.getObjIndexWithTrack(trackIdx, clickTime);

            if (clipIdx != -1) {
                RMPrj prj2 = EZAudioCutMTAPP.instance.editState.getProject();

                // Markers and volume points are tested only on a clip that is already active; a
                // tap on an inactive clip goes straight to selection.
                if (prj2 != null && prj2.isTrackObjActive(trackIdx, clipIdx)) {

                    if (bShowAudioMarker) {
                        ArrayList<RMAudioClipMarkerInfo> markerList = new ArrayList<>();

                        // collectMarkers fills markerList and returns its size; the list goes back
                        // through RMUtils.recycleMarkers at the end of this branch.
                        int markerCount = control.collectMarkers(markerList, trackIdx, clipIdx);

                        if (markerCount > 0) {
                            // hit detection by trackWavView
                            MTTrackWavView wave = control.trackWavView;
                            // The wave view's tempRect is reused and overwritten for each marker
                            // instead of a new Rect being allocated.
                            Rect hitRect = wave.tempRect;
                            // centerY is the middle of the track row; track 1 with row height 100
                            // gives 150.
                            float centerY = (trackIdx + 0.5f) * wave.trackPixHeight;

                            RMAudioClipMarkerInfo info = null;
                            for (int i = 0; i < markerList.size(); i++) {
                                info = markerList.get(i);

                                float dipX = info.showDipX;

                                // Each hit box is 40 dp square, starting 12 dp left of the marker
                                // and 15 dp above the row centre. At density 2, a marker at 100 dp
                                // spans 176 to 256 px.
                                int left = DensityUtils.dpToPx((dipX - 12F), wave.getContext());
                                int top = ((int) centerY) - DensityUtils.dpToPx(15F, wave.getContext());
                                int right = left + DensityUtils.dpToPx(40F, wave.getContext());
                                int button = top + DensityUtils.dpToPx(40F, wave.getContext());
                                hitRect.set(left, top, right, button);

                                // The first marker whose box holds the tap wins; info is reset
                                // after each miss, so it is non-null only after a hit.
                                if (hitRect.contains(realPoint.x, realPoint.y)) {
                                    break;
                                }
                                info = null;
                            }

                            if (info != null) {
                                editMoverMarker = true;

                                // When the version is 3, the hit still sets editMoverMarker, so
                                // volume editing and selection are skipped, but no popup opens.
                                if (EZAudioCutMTAPP.instance.editState.version != 3) {
                                    // Moves the popup point into the control's frame, shifted by
                                    // the track view's left edge and lifted 15 dp.
                                    clickPoint.x = control.trackView.getLeft() + clickPoint.x;
                                    clickPoint.y = (control.getTop() - DensityUtils.dpToPx(15F, control.getContext())) + clickPoint.y;
                                    // These are the final popup coordinates, taken after the shift
                                    // above.
                                    int originalX = clickPoint.x;
                                    int originalY = clickPoint.y;

                                    {
                                        Context context = control.getContext();

                                        LinearLayout popupLayout = new LinearLayout(context);
                                        popupLayout.setOrientation(LinearLayout.HORIZONTAL);
                                        popupLayout.setPadding(20, 20, 20, 20);
                                        popupLayout.setBackgroundColor(context.getColor(R.color.colorCellBg));

                                        StringBuilder sb = new StringBuilder();
                                        sb.append(control.getContext().getString(R.string.delete));
                                        sb.append(" ");
                                        sb.append(control.getContext().getString(R.string.title_marker));
                                        sb.append(" ");
                                        // The label joins the delete text, the marker title and
                                        // the marker's uIndex, separated by spaces.
                                        sb.append(info.uIndex);
                                        String menu2Text = sb.toString();

                                        TextView item2 = new TextView(context);
                                        item2.setTextColor(control.getContext().getColor(R.color.colorText));
                                        item2.setText(menu2Text);
                                        item2.setBackgroundColor(context.getColor(R.color.colorCellBg)); // 单个项背景
                                        item2.setPadding(35, 10, 35, 10);
                                        popupLayout.addView(item2);

                                        // The true argument makes the popup focusable; with
                                        // outside touch on, a tap elsewhere can dismiss it.
                                        PopupWindow popupWindow = new PopupWindow(
                                                popupLayout,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                true
                                        );

                                        popupWindow.setOutsideTouchable(true);
                                        popupWindow.setFocusable(true);

                                        int colorInt = context.getColor(R.color.colorCellBg);
                                        popupWindow.setBackgroundDrawable(
                                                new ColorDrawable(colorInt)
                                        );

                                        // The popup is placed relative to the control at the
                                        // shifted tap point, with no gravity.
                                        popupWindow.showAtLocation(control, Gravity.NO_GRAVITY, originalX, originalY);
                                        // Deletion waits for a tap on the item; the marker and the
                                        // window go to ChoiceClickListener with code 1.
                                        item2.setOnClickListener(new ChoiceClickListener(1, control, info, popupWindow));
                                        markerList.remove(info); // the choice keeps it: not back to the pool
                                    }

                                }
                            }

                            // Returns the remaining markers whether or not one was hit; only the
                            // chosen one was taken out above.
                            RMUtils.recycleMarkers(markerList);
                        }
                    }

                    // ============================
                    // 2) VPLine 命中（只有没点到 marker 才进来）
                    // ============================
                    if (!editMoverMarker && bEditVolPoint) {
                        // infoList is a shared buffer on the control. It is cleared before
                        // filling and again after use.
                        control.infoList.clear();

                        // Points are collected only for this track and clip; with none, the point
                        // and line tests are both skipped.
                        int volCount = control.collectVolumePoints(control.infoList, trackIdx, clipIdx);
                        if (volCount > 0) {

                            // A null result sends the tap to the volume-line test in the else
                            // branch.
                            RMVolPointDisInfo vpInfo = control.trackView.detect.findVolPoint(trackIdx, realPoint, control.infoList);
                            if (vpInfo != null) {

                                // xx removes the wave offset again, giving view x. yy moves down
                                // by the control's top and the master pan height and up by 10 dp.
                                int xx = (realPoint.x - control.trackWavView.getWavOffset().x);

                                int yy = realPoint.y + control.getTop() + control.masterPan.getHeight() - DensityUtils.dpToPx(10F, control.getContext());

                                Point viPos = new Point(xx, yy);

                                // The track control is reached again through the wave view's
                                // delegate adapter and checked for blocking once more before the
                                // popup opens.
                                TrackAdapter ref_ = (TrackAdapter) control.trackWavView.delegate;
                                RMVolPointDisInfo viewPointInfo = vpInfo;

                                // The track view's x is added and y is lifted a further 20 dp, so
                                // the popup opens above the point.
                                int newX = (int) (viPos.x + ((MTTrackControl) ref_.trackControl).trackView.getX());
                                int newY = viPos.y - DensityUtils.dpToPx(20F, ((MTTrackControl) ref_.trackControl).getContext());
                                Point viPosFinal = new Point(newX, newY);

                                MTTrackControl control1 = (MTTrackControl) ref_.trackControl;

                                // No popup while the control is operating or recording. vpHit is
                                // still set, so selection is skipped.
                                if (!control1.getInOperate() && !control1.inRecord) {
                                    int originalX = viPosFinal.x;
                                    int originalY = viPosFinal.y;

                                    {
                                        Context context1 = control1.getContext();

                                        LinearLayout popupLayout1 = new LinearLayout(context1);
                                        popupLayout1.setOrientation(LinearLayout.HORIZONTAL);
                                        popupLayout1.setPadding(20, 20, 20, 20);
                                        popupLayout1.setBackgroundColor(context1.getColor(R.color.colorCellBg));

                                        RMPrj prj3 = EZAudioCutMTAPP.instance.editState.getProject();

                                        int volCount1 = 0;
                                        // Without a project volCount1 stays 0, and then only index
                                        // 0 counts as an end point.
                                        if (prj3 != null) volCount1 = prj3.getVPCount(trackIdx, clipIdx);

                                        // 首尾音量点只能恢复，中间的可以删除
                                        boolean bRecover = false;
                                        {
                                            int idx = viewPointInfo.nVPIndex;
                                            // With 5 points, indexes 0 and 4 get recover, while 1
                                            // to 3 get delete.
                                            if (idx == 0) bRecover = true;
                                            else if (idx == volCount1 - 1) bRecover = true;
                                        }

                                        String menu4Text = bRecover
                                                ? control1.getContext().getString(R.string.recover)
                                                : control1.getContext().getString(R.string.delete);

                                        TextView item4 = new TextView(context1);
                                        item4.setTextColor(control1.getContext().getColor(R.color.colorText));
                                        item4.setText(menu4Text);
                                        item4.setBackgroundColor(context1.getColor(R.color.colorCellBg)); // 单个项背景
                                        item4.setPadding(35, 10, 35, 10);
                                        popupLayout1.addView(item4);

                                        PopupWindow popupWindow1 = new PopupWindow(
                                                popupLayout1,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                true
                                        );

                                        popupWindow1.setOutsideTouchable(true);
                                        popupWindow1.setFocusable(true);

                                        int colorInt = context1.getColor(R.color.colorCellBg);
                                        popupWindow1.setBackgroundDrawable(
                                                new ColorDrawable(colorInt)
                                        );

                                        popupWindow1.showAtLocation(control1, Gravity.NO_GRAVITY, originalX, originalY);
                                        // The action runs on a tap on the item; ProgressHolder
                                        // receives the track, clip, point info and the popup.
                                        item4.setOnClickListener(new ProgressHolder(control1, trackIdx, clipIdx, viewPointInfo, popupWindow1));

                                    }

                                }
                                // Set even when the popup was suppressed, so the tap never falls
                                // through to selection.
                                vpHit = true;
                            } else {
                                // 没点到音量点时，检查是否点在音量线上
                                TouchDetect locator = control.trackView.detect;
                                ArrayList volPoints = control.infoList;
                                Context locatorContext = locator.context;
                                boolean lineHit = false;
                                if (volPoints != null && volPoints.size() != 0) {
                                    // Both heights become 0 when the detector has no adapter,
                                    // which puts the line on the row's top edge.
                                    int trackHeight = locator.adapter != null
                                            ? (int) ((MTTrackControl) locator.adapter.trackControl).getTrackPixHeight()
                                            : 0;
                                    int margin = locator.adapter != null
                                            ? (int) (((MTTrackControl) locator.adapter.trackControl).getPanAddHeight() * 0.1F)
                                            : 0;
                                    // The line is drawn inside the row minus a margin of 10% of
                                    // pan add height at top and bottom. With height 100 and pan
                                    // add 50, the margin is 5 and drawHeight is 90; for track 1,
                                    // bottomY is 195.
                                    float drawHeight = trackHeight - margin * 2;
                                    float bottomY = (trackIdx + 1) * trackHeight - margin;
                                    int tolerance = DensityUtils.dpToPx(30F, locatorContext);
                                    // The loop walks adjacent point pairs, and only the pair whose
                                    // dp positions, converted to px, bracket the tap x is tested.
                                    for (int i = 0; i < volPoints.size() - 1; i++) {
                                        RMVolPointDisInfo cur = (RMVolPointDisInfo) volPoints.get(i);
                                        RMVolPointDisInfo next = (RMVolPointDisInfo) volPoints.get(i + 1);
                                        if (DensityUtils.dpToPx(cur.fVPPixPos, locatorContext) < realPoint.x
                                                && DensityUtils.dpToPx(next.fVPPixPos, locatorContext) > realPoint.x) {
                                            float pixSpan = next.fVPPixPos - cur.fVPPixPos;
                                            // A zero or negative span ends the search instead of
                                            // dividing by it in the slope.
                                            if (pixSpan <= 0.0F) {
                                                break;
                                            }
                                            // The level is interpolated along the pair, and lineY
                                            // is bottomY minus level times drawHeight. With points
                                            // at 100 and 300 px, levels 0.2 and 0.6, and tap x
                                            // 200, the level is 0.4, so lineY is 195 − 36 = 159.
                                            double slope = (double) (next.fHProgress - cur.fHProgress)
                                                    / DensityUtils.dpToPx(pixSpan, locatorContext);
                                            float lineY = (float) (bottomY - ((realPoint.x
                                                    - DensityUtils.dpToPx(cur.fVPPixPos, locatorContext)) * slope
                                                    + cur.fHProgress) * drawHeight);
                                            float tapY = realPoint.y;
                                            float tol = tolerance;
                                            // The tap hits if its y lies within 30 dp above or
                                            // below the line, which is 60 px each side at density
                                            // 2.
                                            if (tapY >= lineY - tol && tapY <= lineY + tol) {
                                                lineHit = true;
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (lineHit) {
                                    // 点在音量线上：在该位置添加音量点
                                    MTTrackControl control2 = (MTTrackControl) ((TrackAdapter) control.trackWavView.delegate).trackControl;
                                    if (!control2.getInOperate() && !control2.inRecord) {
                                        // The new point's time uses the same px-to-dp scale as
                                        // clickTime, applied to the content x.
                                        long addTime = (long) (control2.secondsPerDip * DensityUtils.pxToDp(realPoint.x, control2.getContext()));
                                        RMPrj prj4 = EZAudioCutMTAPP.instance.editState.getProject();
                                        if (prj4 != null) {
                                            // tryBeginOperate and endOperate bracket the add with the
                                            // same code 8. The toolbar refresh runs only when a point
                                            // was actually added.
                                            control2.tryBeginOperate(8);
                                            boolean added = prj4.addVP(trackIdx, addTime);
                                            control2.endOperate(8);
                                            if (added) {
                                                control2.sendRefreshToolbar();
                                            }
                                        }
                                    }
                                    // Set even when recording, so a tap on the line never falls
                                    // through to clip selection.
                                    vpHit = true;
                                }
                            }
                            // Clearing again leaves the shared buffer empty for the next user.
                            control.infoList.clear();
                        }
                    }
                }

            }
        }

        // ============================
        // 3) 如果什么都没点到：执行片段选中逻辑
        // ============================
        if (!editMoverMarker && !vpHit && !(control.getInOperate() || control.inRecord)) {
            Point wavOffset = control.trackWavView.getWavOffset();

            // clickPoint is shifted only in the marker branch, which skips this block, so these
            // values equal realX and realY.
            int posX = clickPoint.x + wavOffset.x;
            int posY = clickPoint.y + wavOffset.y;

            int clickTrackIndex = (int) (posY / control.getTrackPixHeight());
            long nonVPClickTime = (long) (control.secondsPerDip * DensityUtils.pxToDp(posX, control.getContext()));

            int clickClipIndex = -1;
            RMPrj prj = EZAudioCutMTAPP.instance.editState.getProject();
            if (prj != null) clickClipIndex = prj.getObjIndexWithTrack(clickTrackIndex, nonVPClickTime);

            RMPrj prj2 = EZAudioCutMTAPP.instance.editState.getProject();
            if (prj2 != null) {
                // The active track changes only for an index inside the track range; a tap below
                // the last track keeps the current one.
                if (clickTrackIndex >= 0 && clickTrackIndex < prj2.getTrackCount()) {
                    prj2.setActiveIdx(clickTrackIndex);
                }

                // A tap on empty space, with no clip at that time, clears every selection.
                if (clickClipIndex == -1) {
                    prj2.unselAllObject();
                } else {
                    // In multi-select mode the tapped clip toggles and the others stay; otherwise
                    // it becomes the only selected clip.
                    if (control.multiSel) {
                        boolean bSelected = prj2.isTrackObjActive(clickTrackIndex, clickClipIndex);
                        prj2.setTrackObjActive(clickTrackIndex, clickClipIndex, !bSelected);
                    } else {
                        prj2.unselAllObject();
                        prj2.setTrackObjActive(clickTrackIndex, clickClipIndex, true);
                    }
                }

                // The toolbar and views refresh only when a project exists.
                control.sendRefreshToolbar();
                control.invalidateViews();
            }
        }

        // The tap is reported as handled on every path, including blocked and no-op ones.
        return true;
    }
}
