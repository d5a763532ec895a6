package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.audio.source.EncoderConfig;

import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;

/**
 * List row clicks; kind picks the role and target holds the screen it works on. Kind 1: a row of
 * the export dialog's second page picks that quality profile (sample rate and bitrate).
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.kind) {
            case 1: {
                ExportDialog dialog = (ExportDialog) this.target;
                if (dialog.currentProfiles == null || position < 0 || position >= dialog.currentProfiles.size()) {
                    return;
                }
                EncoderConfig picked = (EncoderConfig) dialog.currentProfiles.get(position);
                dialog.highQualityProfile.sampleRate = picked.sampleRate;
                dialog.highQualityProfile.bitrate = picked.bitrate;
                dialog.qualityPosition = position;
                dialog.page2Adapter.notifyDataSetChanged();
                dialog.updateViews();
                dialog.updateDetailText();
                return;
            }
            default:
                return;
        }
    }
}
