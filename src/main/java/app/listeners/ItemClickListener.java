package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.audio.source.EncoderConfig;

import com.midatia.core.RMAudioSrc;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;

/**
 * List row clicks; kind picks the role and target holds the screen it works on. Kind 1: a row of
 * the export dialog's second page picks that quality profile (sample rate and bitrate). Kind 31:
 * a row of the centre-cut dialog becomes its selected mode.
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
            case 31: {
                // A row of the centre-cut dialog becomes its selected mode; the list redraws the
                // status marks.
                app.ralletia.CenterCutDialog dialog = (app.ralletia.CenterCutDialog) this.target;
                dialog.selected = position;
                dialog.adapter.notifyDataSetChanged();
                return;
            }
            case 2: {
                // Import screen: a row of the project's imported sources (after the header view)
                // is placed again on the active track at the head cursor, then the screen closes.
                ImportAudioActivity activity = (ImportAudioActivity) this.target;
                int index = position - ((android.widget.ListView) parent).getHeaderViewsCount();
                RMAudioSrc[] sources = activity.audioSrcs;
                RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                if (sources == null || index < 0 || index >= sources.length || prj == null) {
                    return;
                }
                RMAudioSrc src = sources[index];
                int added = prj.addAudioToTrack(prj.getActiveTrackIndex(), prj.getHeadCursorPos(), src.filePath,
                        EZAudioCutMTAPP.instance.editState.getProjectDir());
                if (added != 0) {
                    activity.finish();
                }
                return;
            }
            case 3: {
                // Local audio library: a row tap previews that item.
                ((LocalAudioLibActivity) this.target).selectItem(position);
                return;
            }
            default:
                return;
        }
    }
}
