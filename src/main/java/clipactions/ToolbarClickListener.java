/*
 * Turns a toolbar click into an edit or transport action on the editor's current project, chosen
 * by the kind fixed at construction. Edits that change the audio (paste, cut, trim) are wrapped in
 * pausePlayback and resumePlayback, and then updateProjectLength refreshes the length. Lighter
 * actions only redraw the views or the toolbar state. The more menu hands its items to
 * ClipMenuClickListener mode 1, and the effects panel is kept on the activity so another click
 * does nothing while it is open.
 */
package clipactions;

import android.view.View;
import android.widget.PopupMenu;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.EffectPanel;

import app.bravinix.handlers.ClipMenuClickListener;

/**
 * Click handler for the single-track editor's toolbar, marker and transport buttons; kind picks
 * the button: 0 copy, 1 paste, 2 more menu, 3 add marker, 4 rewind, 5 fast forward, 6 play,
 * 7 stop, 8 effects panel, 9 selection start, 10 selection end, 11 cut out the selection,
 * 12 trim to the selection. Nothing happens while the track control is in an operation or
 * without a project.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    /** Rewind and fast forward move the play position by 5 s of 44.1 kHz frames. */
    public static final long SEEK_STEP = 220500L;

    public final ClipSingleEditActivity activity;
    public final int kind;

    public ToolbarClickListener(ClipSingleEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ClipSingleEditActivity activity = this.activity;
        if (activity.trackControl.getInOperate()) {
            return;
        }
        RMPrj prj = activity.getProject();
        if (prj == null) {
            return;
        }
        switch (kind) {
            // Copy leaves the audio unchanged, so playback keeps running and only the toolbar
            // state is refreshed.
            case 0:
                prj.copySelRange();
                activity.updateToolbarState();
                return;
            case 1:
                // Playback pauses while paste rewrites the project and resumes afterwards; the
                // length is refreshed even when nothing was pasted.
                activity.pausePlayback();
                prj.pasteObjects();
                activity.resumePlayback();
                activity.updateProjectLength();
                return;
            case 2: {
                PopupMenu popupMenu = new PopupMenu(activity, activity.toolBar.moreButton);
                popupMenu.getMenuInflater().inflate(R.menu.st_tool_bar_menu_more, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new ClipMenuClickListener(activity, 1));
                popupMenu.show();
                return;
            }
            case 3:
                if (prj.addObjMarkerAtPos(prj.getHeadCursorPos())) {
                    activity.refreshViews();
                }
                return;
            case 4:
                // The signed frame count goes straight to shiftSelection: -220500 moves back 5 s
                // and +220500 moves forward 5 s.
                activity.shiftSelection(-SEEK_STEP);
                return;
            case 5:
                activity.shiftSelection(SEEK_STEP);
                return;
            case 6:
                // Idle starts playback from the head cursor; otherwise the click stops it.
                if (activity.getPlayState() == 1 && activity.playController != null) {
                    // Each start takes a fresh number from the shared stream counter and the
                    // current monotonic time. The controller moves to state 2 only when the stream
                    // starts, but the play button and toolbar are refreshed either way.
                    if (activity.playController.startPlayStream(false,
                            com.midatia.core.StreamSequence.counter.incrementAndGet(), android.os.SystemClock.elapsedRealtimeNanos())) {
                        activity.playController.setState(2);
                    }
                    activity.updatePlayButton();
                    activity.updateToolbarState();
                } else {
                    activity.handlePlayClick();
                }
                return;
            case 7:
                // The controller is told to stop only when it is not idle; refreshStoppedUi runs
                // in every case.
                if (activity.getPlayState() != 1 && activity.playController != null) {
                    activity.playController.startRecordingSession(false, true, null);
                }
                activity.refreshStoppedUi();
                return;
            case 8: {
                // A panel that is already open blocks a second one.
                if (activity.floatingPanel != null) {
                    return;
                }
                EffectPanel panel = new EffectPanel(activity, 0, null);
                activity.floatingPanel = panel.showFilterPages();
                activity.effectPanel = panel;
                return;
            }
            case 9:
            case 10: {
                // Moves one end of the selection to the head cursor, keeping begin <= end.
                long head = prj.getHeadCursorPos();
                RMRange range = prj.getSelRange();
                // With no selection, both ends start at the head cursor, so the new selection is
                // empty at the head.
                long begin = range != null ? range.selBegin : head;
                long end = range != null ? range.selEnd : head;
                // Example: selection 1000..5000 with the head at 6000. Kind 9 sets begin to 6000
                // and raises end to 6000. Kind 10 gives 1000..6000.
                if (kind == 9) {
                    begin = head;
                    if (end < begin) end = begin;
                } else {
                    end = head;
                    if (begin > end) begin = end;
                }
                prj.setSelRange(begin, end);
                activity.refreshViews();
                return;
            }
            case 11:
                // The project decides whether the selection can be cut; when it cannot, nothing is
                // paused and nothing changes.
                if (prj.canCutRange()) {
                    activity.pausePlayback();
                    prj.cutSelRange();
                    activity.resumePlayback();
                    activity.updateProjectLength();
                }
                return;
            // Kind 12 lands here, and so does any kind above 12.
            default:
                if (prj.canTrim()) {
                    activity.pausePlayback();
                    prj.trimAudioFromSelRange();
                    activity.resumePlayback();
                    activity.updateProjectLength();
                }
                return;
        }
    }
}
