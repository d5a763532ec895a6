package app.project;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

/**
 * One request to the clip list store: create a new project (isNew, with the optional file to
 * insert and its mark name) or open an existing one.
 */
public final class ClipListEvent {
    public final boolean isNew;
    public final RMClipListModel model;
    public final String filePath;
    public final String markName;

    public ClipListEvent(boolean isNew, RMClipListModel model, String filePath, String markName) {
        this.isNew = isNew;
        this.model = model;
        this.filePath = filePath;
        this.markName = markName;
    }
}
