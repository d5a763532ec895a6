package app.audio.track;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A track's settings dialog with a filter panel and a pitch panel; a radio group shows one and
 * hides the other (CheckedChangeDispatcher kind 2).
 */
public class ReportDialog extends Dialog {
    public View filterView;
    public View pitchView;

    public ReportDialog(Context context) {
        super(context);
    }
}
