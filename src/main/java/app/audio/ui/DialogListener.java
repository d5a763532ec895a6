/*
 * Callbacks a dialog uses to report an option index, a dismissal or a chosen model.
 */
package app.audio.ui;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

public interface DialogListener {
    void onOptionSelected(int option);

    void onDismiss();

    void onModelSelected(RMAudioListModel model);
}
