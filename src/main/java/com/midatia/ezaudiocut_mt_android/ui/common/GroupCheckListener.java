/*
 * Turns radio-group selections in an ExportDialog into its format, channel and quality indices,
 * then asks the dialog to refresh. A format or channel change redraws pages, views and detail
 * text. A channel change also saves the count to preferences and rebuilds the preset lists. A
 * quality change refreshes only the detail text, and ultra-high is accepted only when the billing
 * helper reports a purchase.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.SharedPreferences;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;
import app.audio.source.EncoderConfig;

public final class GroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    // Selects which radio group is handled: 0 format, 1 channels, otherwise quality.
    public final int kind;
    public final ExportDialog dialog;

    public GroupCheckListener(ExportDialog exportDialog, int i) {
        this.kind = i;
        this.dialog = exportDialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        int i2 = this.kind;
        int i3 = 1;
        ExportDialog exportDialog = this.dialog;
        switch (i2) {
            case 0:
                // Format codes are 1 AAC, 2 WAV, 3 MP3 and 4 FLAC; an unknown id keeps the
                // previous index but still refreshes.
                if (i == R.id.aacID) {
                    exportDialog.formatIndex = 1;
                } else if (i == R.id.wavID) {
                    exportDialog.formatIndex = 2;
                } else if (i == R.id.mp3ID) {
                    exportDialog.formatIndex = 3;
                } else if (i == R.id.flacID) {
                    exportDialog.formatIndex = 4;
                }
                exportDialog.togglePages();
                exportDialog.updateViews();
                exportDialog.updateDetailText();
                return;
            case 1:
                int i4 = 2;
                // Any id other than mono counts as stereo, so channelIndex is always 1 or 2 here.
                if (i == R.id.monoID) {
                    exportDialog.channelIndex = 1;
                } else {
                    exportDialog.channelIndex = 2;
                }
                exportDialog.highQualityProfile.channels = exportDialog.channelIndex;
                SettingsHolder settings = SettingsHolder.instance;
                int i5 = exportDialog.channelIndex;
                settings.getClass();
                // Only 1 or 2 is saved, and any other value would fall back to 2.
                if (i5 >= 1 && i5 <= 2) {
                    i4 = i5;
                }
                SharedPreferences.Editor edit = settings.preferences.edit();
                edit.putInt("ExportAudioChannel", i4);
                // commit writes to storage before returning, unlike apply.
                edit.commit();
                // The PCM and compressed profile lists depend on the channel count, so they are
                // rebuilt before the refresh.
                exportDialog.pcmProfiles = EncoderConfig.pcmPresets(exportDialog.channelIndex);
                exportDialog.aacProfiles = EncoderConfig.compressedPresets(exportDialog.channelIndex);
                exportDialog.togglePages();
                exportDialog.updateViews();
                exportDialog.updateDetailText();
                return;
            default:
                if (i == R.id.ultraHighID) {
                    // i3 starts at 1, meaning locked, and drops to 0 only when the purchase is
                    // reported.
                    if (EZAudioCutMTAPP.instance.billingHelper.isPurchased()) {
                        i3 = 0;
                    }
                    if (i3 != 0) {
                        // Without a purchase, qualityIndex stays unchanged, the dialog's
                        // checkRadioButtons is called and a toast shows the ultra-high restriction
                        // message.
                        exportDialog.checkRadioButtons();
                        Toast.makeText(exportDialog.getContext(), exportDialog.getContext().getString(R.string.only_advance_version_set_ex_high), 0).show();
                    } else {
                        exportDialog.qualityIndex = 1;
                    }
                } else if (i == R.id.highID) {
                    // Quality codes are 1 ultra-high, 2 high, 3 medium, 4 low and 5 the second low
                    // option; an unknown id keeps the old index.
                    exportDialog.qualityIndex = 2;
                } else if (i == R.id.medium) {
                    exportDialog.qualityIndex = 3;
                } else if (i == R.id.lowID) {
                    exportDialog.qualityIndex = 4;
                } else if (i == R.id.low2ID) {
                    exportDialog.qualityIndex = 5;
                }
                // Pages and views are left as they are, and only the detail text is refreshed.
                exportDialog.updateDetailText();
                return;
        }
    }
}
