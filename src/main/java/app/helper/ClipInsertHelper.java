package app.helper;

import android.app.Activity;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.R;

/**
 * Edit notices shared by the editors.
 */
public final class ClipInsertHelper {

    /** Tells how many edits undo (or redo) took back; count comes from RMPrj.undo/redo. */
    public static void showUndoNotice(int count, Activity activity, boolean redo) {
        String text = activity.getString(redo ? R.string.redo_notice : R.string.undo_notice, count);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
