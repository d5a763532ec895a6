/*
 * Runnable that sets a ClipTask's progress message to its title plus a step counter, but only
 * while its zip process is still the fragment's share task.
 */
package app.common;

import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.task.ClipTask;

public final class StatusUpdater implements Runnable {
    public final ClipTask group;
    public final int index;
    public final int total;

    public StatusUpdater(ClipTask group, int index, int total) {
        this.group = group;
        this.index = index;
        this.total = total;
    }

    @Override
    public void run() {
        final ClipTask dialog = group;
        if (((ClipListFragment) dialog.fragment).shareTask != (FolderZipProcess) dialog.zipProcess) return;
        // index is zero-based: with title "Zipping", index 2 and total 5 give "Zipping...(3/5)".
        final String message = (String) dialog.title + "..." + String.format("(%d/%d)", index + 1, total);
        ((ProgressDialog2) dialog.progressDialog).setMessage(message);
    }
}
