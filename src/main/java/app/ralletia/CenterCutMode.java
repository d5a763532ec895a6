package app.ralletia;

import com.midatia.ezaudiocut_mt_android.R;

/**
 * The centre-cut choices listed by CenterCutDialog (one row each: a title and a detail text) and the
 * type each one opens RMVocalRemove with. The dialog's selected index is an index into values().
 */
public enum CenterCutMode {
    REMOVE_CENTER(R.string.center_cut_remove_center, R.string.center_cut_remove_center_detail, 0),
    KEEP_CENTER(R.string.center_cut_keep_center, R.string.center_cut_keep_center_detail, 1);

    /** String resource of the row title. */
    public final int titleRes;
    /** String resource of the row detail text. */
    public final int detailRes;
    /** The type passed to RMVocalRemove. */
    public final int type;

    CenterCutMode(int titleRes, int detailRes, int type) {
        this.titleRes = titleRes;
        this.detailRes = detailRes;
        this.type = type;
    }
}
