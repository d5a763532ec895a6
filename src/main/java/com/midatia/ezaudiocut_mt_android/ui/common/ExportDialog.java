/*
 * An export-settings dialog with two pages. Page 1 holds format, channel and quality segmented
 * groups, a name field, a summary text and a marker checkbox; page 2 holds a profile list. Callers
 * set the public state fields, then adding content binds the views, wires the listeners and syncs
 * the views through updateViews and checkRadioButtons. updateDetailText renders the summary from
 * the indexes, durationMs and the chosen profile. saveSettings writes the selections to the
 * preferences held by SettingsHolder.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.optimus.edittextfield.EditTextField;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import app.listeners.ItemClickListener;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;
import androidx.core.content.ContextCompat;
import prefs.PrefsUtil;
import app.audio.source.EncoderConfig;
import common.FormatIndexMapper;

public final class ExportDialog extends Dialog {
    public ImageView moreQualityToggle;
    public ImageView rightArrow;
    public Button moreQualityButton;
    public View page1;
    public View page2;
    public ImageButton closeButton;
    public EditTextField textField;
    public SegmentedGroup formatGroup;
    public SegmentedGroup channelGroup;
    public SegmentedGroup qualityGroup;
    public TextView detailView;
    public Button okButton;
    public CheckBox exportMarker;
    public ListView page2List;
    public PageAdapter page2Adapter;
    public ImageButton backButton;

    public View.OnClickListener closeListener;
    /**
     * Boxed, and unboxed by updateViews, updateDetailText and saveSettings, so it must be non-null
     * before addContentView runs.
     */
    public Boolean highQuality;
    /**
     * Used instead of the index-derived profile while highQuality is true. It must be non-null
     * then, since describeProfile and findProfileIndex read its fields.
     */
    public EncoderConfig highQualityProfile;
    /**
     * Boxed flag read by togglePages: true shows page 2, false shows page 1.
     */
    public Boolean showPage2;
    /**
     * Length in milliseconds, split into h:mm:ss.mmm by updateDetailText.
     */
    public long durationMs;
    /**
     * 1 AAC, 2 WAV, 3 MP3, 4 FLAC, as matched to buttons in checkRadioButtons; other values check
     * no format button.
     */
    public int formatIndex;
    /**
     * 1 mono, 2 stereo; other values check no channel button.
     */
    public int channelIndex;
    /**
     * Values 1 to 5 select the five quality buttons in checkRadioButtons, in the order listed
     * there.
     */
    public int qualityIndex;
    public String fieldText;
    public ArrayList pcmProfiles;
    public ArrayList aacProfiles;
    /**
     * Holds the same list object as pcmProfiles or aacProfiles, as assigned in updateViews, so
     * findProfileIndex searches one of those two lists.
     */
    public ArrayList currentProfiles;
    /**
     * Position in currentProfiles that best matches highQualityProfile, recomputed each time
     * updateViews runs in high-quality mode.
     */
    public int qualityPosition;

    /**
     * Rebuilds the multi-line duration, format and quality summary shown in detailView.
     */
    public final void updateDetailText() {
        // The marker checkbox is visible only for format 3, which checkRadioButtons maps to MP3.
        exportMarker.setVisibility(formatIndex == 3 ? View.VISIBLE : View.INVISIBLE);
        int q = qualityGroup.getCheckedRadioButtonId();
        // -1 means no quality button is checked, and then the summary is left unchanged, even in
        // high-quality mode.
        if (q != -1) {
            // Peels off milliseconds, seconds, minutes and hours by modulo and division. Example:
            // 3723456 ms gives rem 456, sec 3, min 2 and hr 1, shown as 1:02:03.456; 65432 ms has
            // no hours and shows as 01:05.432.
            long ms = durationMs;
            int rem = (int) (ms % 1000);
            ms /= 1000;
            int sec = (int) ms % 60;
            ms /= 60;
            int min = (int) ms % 60;
            ms /= 60;
            int hr = (int) ms;
            String duration = (hr > 0) ?
                    String.format("%d:%02d:%02d.%03d", hr, min, sec, rem) :
                    String.format("%02d:%02d.%03d", min, sec, rem);

            String format = EncoderConfig.fileExtension(formatIndex).toUpperCase();
            String quality = ((RadioButton) findViewById(q)).getText().toString();
            // In high-quality mode the stored profile wins; otherwise the profile is derived from
            // the quality, format and channel indexes.
            EncoderConfig cfg = highQuality ? highQualityProfile : EncoderConfig.forQualityLevel(qualityIndex, formatIndex, channelIndex);

            String parameterText = describeProfile(formatIndex, cfg);
            String detailText;
            // The standard summary puts the checked button's label before the parenthesised
            // parameters. The high-quality summary shows only the parameters, since updateViews
            // hides the quality buttons in that mode.
            if (!highQuality) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.getContext().getString(R.string.export_durtion));
                sb.append(": ");
                sb.append(duration);
                sb.append("\n");
                sb.append(this.getContext().getString(R.string.export_format));
                sb.append(": ");
                sb.append(format);
                sb.append("\n");
                sb.append(this.getContext().getString(R.string.export_quality));
                sb.append(": ").append(quality).append("(").append(parameterText);
                sb.append(")\n");
                detailText = sb.toString();
            } else {
                String sb = new StringBuilder()
                        .append(this.getContext().getString(R.string.export_durtion))
                        .append(": ")
                        .append(duration)
                        .append("\n")
                        .append(this.getContext().getString(R.string.export_format))
                        .append(": ")
                        .append(format)
                        .append("\n")
                        .append(this.getContext().getString(R.string.export_quality))
                        .append(": (").append(parameterText).append(")\n").toString();

                detailText = sb;
            }
            detailView.setText(detailText);
        }
    }

    /**
     * Swaps page 1 between the quality buttons (standard mode) and the high-quality toggle, arrow
     * and profile button.
     */
    public final void updateViews() {
        int visibility = this.highQuality ? View.INVISIBLE : View.VISIBLE;
        qualityGroup.setVisibility(visibility);
        moreQualityToggle.setSelected(this.highQuality);

        visibility = this.highQuality ? View.VISIBLE : View.INVISIBLE;
        moreQualityButton.setVisibility(visibility);
        rightArrow.setVisibility(visibility);
        // The toggle gets a tinted background when on and a clear one when off, matching the
        // selected state set just above.
        int color = highQuality ? ContextCompat.getColor(this.getContext(), R.color.coloriOSBlue_Disable) : ContextCompat.getColor(this.getContext(), R.color.clearColor);
        moreQualityToggle.setBackgroundColor(color);
        if (this.highQuality) {
            // Formats 2 and 4 (WAV and FLAC in checkRadioButtons) pick from the PCM profile list,
            // every other format from the AAC list.
            if (formatIndex == 2 || formatIndex == 4) {
                this.currentProfiles = this.pcmProfiles;
            } else {
                this.currentProfiles = this.aacProfiles;
            }
            // Must follow the list choice above, because findProfileIndex searches
            // currentProfiles.
            this.qualityPosition = this.findProfileIndex(this.highQualityProfile);
            String text = describeProfile(formatIndex, this.highQualityProfile);
            this.moreQualityButton.setText(text);
        }
    }

    /**
     * Shows exactly one page. GONE rather than INVISIBLE means the hidden page takes no layout
     * space. The list adapter is told to redraw each time page 2 appears.
     */
    public final void togglePages() {
        if (this.showPage2) {
            page1.setVisibility(View.GONE);
            page2.setVisibility(View.VISIBLE);
            page2Adapter.notifyDataSetChanged();
        } else {
            page1.setVisibility(View.VISIBLE);
            page2.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the buttons that match the stored indexes; an index outside the mapped values leaves
     * that group's selection as it was. The null checks allow calls before addContentView has
     * bound the groups. Once that method has run, checking a different button notifies the
     * GroupCheckListener registered there.
     */
    public final void checkRadioButtons() {
        if (formatGroup != null) {
            if (formatIndex == 1) {
                formatGroup.check(R.id.aacID);
            } else if (formatIndex == 2) {
                formatGroup.check(R.id.wavID);
            } else if (formatIndex == 3) {
                formatGroup.check(R.id.mp3ID);
            } else if (formatIndex == 4) {
                formatGroup.check(R.id.flacID);
            }
        }
        if (channelGroup != null) {
            if (channelIndex == 1) {
                channelGroup.check(R.id.monoID);
            } else if (channelIndex == 2) {
                channelGroup.check(R.id.stereoID);
            }
        }
        if (qualityGroup != null) {
            if (qualityIndex == 1) {
                qualityGroup.check(R.id.ultraHighID);
            } else if (qualityIndex == 2) {
                qualityGroup.check(R.id.highID);
            } else if (qualityIndex == 3) {
                qualityGroup.check(R.id.medium);
            } else if (qualityIndex == 4) {
                qualityGroup.check(R.id.lowID);
            } else if (qualityIndex == 5) {
                qualityGroup.check(R.id.low2ID);
            }
        }
    }

    /**
     * Both indexes are stored through FormatIndexMapper.ordinal, so reading them back needs the
     * matching reverse mapping.
     */
    public final void saveSettings() {
        SharedPreferences.Editor formatEditor = SettingsHolder.instance.preferences.edit();
        // apply queues the disk write and returns at once; the later edits use commit, which
        // returns only after writing.
        formatEditor.putInt("exportFormatIndex", FormatIndexMapper.ordinal(formatIndex));
        formatEditor.apply();

        SharedPreferences.Editor qualityEditor = SettingsHolder.instance.preferences.edit();
        qualityEditor.putInt("exportQualityIndex", FormatIndexMapper.ordinal(qualityIndex));
        qualityEditor.commit();

        SharedPreferences.Editor highQualityEditor = SettingsHolder.instance.preferences.edit();
        highQualityEditor.putBoolean("enableHighQuality", highQuality);
        highQualityEditor.commit();

        PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "enableExportAuMarker", exportMarker.isChecked());

        // Bitrate and sample rate are stored only when a profile exists; otherwise previously
        // saved values stay in place.
        if (this.highQualityProfile != null) {
            SharedPreferences.Editor bitRateEditor = SettingsHolder.instance.preferences.edit();
            bitRateEditor.putInt("highQualityBitRate", highQualityProfile.bitrate);
            bitRateEditor.commit();

            SharedPreferences.Editor sampleRateEditor = SettingsHolder.instance.preferences.edit();
            sampleRateEditor.putInt("highQualitySampleRate", highQualityProfile.sampleRate);
            sampleRateEditor.commit();
        }
    }

    /**
     * Returns the position of cfg in currentProfiles. It tries an exact match on sample rate,
     * bitrate and channels first, then the looser rules below, and returns 0 when nothing fits.
     * Each rule takes the first hit in list order. Example: with rates 48000, 44100 and 22050 and
     * a 32000 Hz cfg, no entry matches exactly or by rate, so the third loop returns 2. cfg must
     * be non-null.
     */
    public final int findProfileIndex(EncoderConfig cfg) {
        int index = -1;
        if (this.currentProfiles != null) {
            for (int i = 0; i < this.currentProfiles.size(); i++) {
                EncoderConfig value = (EncoderConfig) this.currentProfiles.get(i);
                if (value.sampleRate == cfg.sampleRate && value.bitrate == cfg.bitrate && value.channels == cfg.channels) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            return index;
        }

        // No exact match: take the first profile with the same sample rate
        for (int i = 0; i < this.currentProfiles.size(); i++) {
            EncoderConfig value = (EncoderConfig) this.currentProfiles.get(i);
            if (value.sampleRate == cfg.sampleRate) {
                return i;
            }
        }

        // Otherwise the first profile whose sample rate does not exceed the requested one
        for (int i = 0; i < this.currentProfiles.size(); i++) {
            EncoderConfig value = (EncoderConfig) this.currentProfiles.get(i);
            if (cfg.sampleRate >= value.sampleRate) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Formats a profile as sample rate, kilobits per second and channel label; any channels value
     * other than 1 is labelled stereo.
     */
    public final String describeProfile(int format, EncoderConfig cfg) {
        String chLabel = this.getContext().getString(cfg.channels == 1 ? R.string.audio_channel_mono : R.string.audio_channel_stereo);
        String format2;
        if (format != 2 && format != 4) {
            // Integer division drops the remainder, so 128000 shows as 128 and 127999 as 127.
            int kb = cfg.bitrate / 1000;
            format2 = String.format("%dHz %dKbps %s", cfg.sampleRate, kb, chLabel);
        } else {
            // For formats 2 and 4 the rate shown is computed as uncompressed 16-bit PCM instead of
            // read from cfg.bitrate. Example: 44100 Hz stereo gives 44100*16*2/1000 = 1411 after
            // integer division.
            int kb = cfg.sampleRate * 16 * cfg.channels / 1000;
            format2 = String.format("%dHz %dKbps %s", cfg.sampleRate, kb, chLabel);
        }

        return format2;
    }

    public ExportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Binds every view and wires the listeners before updateViews and checkRadioButtons run, so
     * their programmatic checks reach the group listeners. The close button gets a handler only if
     * closeListener was set before this call.
     */
    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        this.page1 = this.findViewById(R.id.page1);
        this.page2 = this.findViewById(R.id.page2);
        this.closeButton = (ImageButton) this.findViewById(R.id.closeID);
        this.textField = (EditTextField) this.findViewById(R.id.textFeildID);
        this.formatGroup = (SegmentedGroup) this.findViewById(R.id.segmentedControlFmt);
        this.channelGroup = (SegmentedGroup) this.findViewById(R.id.segmentedControlChannelID);
        this.qualityGroup = (SegmentedGroup) this.findViewById(R.id.segmentedControlQuality);
        this.detailView = (TextView) this.findViewById(R.id.detailID);
        this.okButton = (Button) this.findViewById(R.id.okBtnID);
        this.exportMarker = (CheckBox) this.findViewById(R.id.exportAuMarkerID);
        this.exportMarker.setOnCheckedChangeListener(new CheckListener(0));
        this.moreQualityToggle = (ImageView) this.findViewById(R.id.enableMoreQuality);
        this.rightArrow = (ImageView) this.findViewById(R.id.rightanrrowID);
        this.moreQualityButton = (Button) this.findViewById(R.id.moreQualityBtn);
        this.backButton = (ImageButton) this.findViewById(R.id.backBtnID);
        this.page2List = (ListView) this.findViewById(R.id.page2List);
        this.moreQualityToggle.setOnClickListener(new ClickListener(this, 0));
        this.moreQualityButton.setOnClickListener(new ClickListener(this, 1));
        if (this.closeListener != null) {
            this.closeButton.setOnClickListener(this.closeListener);
        }

        this.formatGroup.setOnCheckedChangeListener(new GroupCheckListener(this, 0));
        this.channelGroup.setOnCheckedChangeListener(new GroupCheckListener(this, 1));
        this.qualityGroup.setOnCheckedChangeListener(new GroupCheckListener(this, 2));
        // The page 2 list, its adapter and its item listener are set up once here; togglePages
        // only refreshes the adapter.
        this.page2Adapter = new PageAdapter(this, 0);
        this.page2List.setAdapter(this.page2Adapter);
        this.page2List.setOnItemClickListener(new ItemClickListener(1, this));
        this.backButton.setOnClickListener(new ClickListener(this, 2));
        // fieldText is read only here, so later changes to it do not reach the text field.
        String fieldText = this.fieldText;
        if (this.textField != null) {
            this.textField.setText(fieldText);
        }

        // Restored after the checkbox listener was attached earlier in this method, so a saved
        // state different from the current one notifies that CheckListener. The preference
        // defaults to unchecked.
        this.exportMarker.setChecked(SettingsHolder.instance.preferences.getBoolean("enableExportAuMarker", false));
        this.updateViews();
        this.checkRadioButtons();
    }
}
