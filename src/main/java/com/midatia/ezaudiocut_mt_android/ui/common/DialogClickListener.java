/*
 * Handles the three buttons that DownloadDialog.addContentView wires up, choosing the action by
 * kind. Kind 0 copies the string from u3_2.k into the URL field, kind 1 puts a fixed sample URL
 * there, and every other kind dismisses the dialog.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

import com.google.android.gms.internal.measurement.u3_2;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final DownloadDialog dialog;

    public DialogClickListener(DownloadDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                {
                    DownloadDialog host = this.dialog;
                    String content = u3_2.k(host.getContext());
                    // An empty string leaves the field as it was instead of clearing it.
                    if (content.length() > 0) {
                        host.urlField.setText(content);
                    }
                    break;
                }
            case 1:
                this.dialog.urlField.setText("http://www.audio-host.example/1.mp3");
                break;
            // Reached for any kind other than 0 or 1, including the 2 used for the close button.
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
