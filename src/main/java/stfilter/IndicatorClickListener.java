package stfilter;

import android.app.Dialog;
import android.view.View;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage1View;

import app.analytics.MultiTask;

/**
 * The effect rows of the single-track page 1: index 0 opens the EQ panel, 1 the reverb panel, any
 * other the delay panel, each in a dialog over the editor (FilterGainDialog: the screen's width, as the
 * multi-track overlay has) and set up from track 0 of the edit
 * state's RMVolPanInfo, as the multi-track editor's show*Dialog do for a track. Results are
 * written to track 0, the page's indicators are refreshed and the effect-change broadcast goes out;
 * the delay panel reports through MultiTask (first the info, second the dialog, third the page).
 * Without an open project's info the tap does nothing.
 */
public final class IndicatorClickListener implements View.OnClickListener {
    public final STFilterDialogPage1View page;
    public final int index;

    public IndicatorClickListener(STFilterDialogPage1View page, int index) {
        this.page = page;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (info == null) {
            return;
        }
        Dialog dialog = new Dialog(page.getContext(), R.style.FilterGainDialog);
        switch (index) {
            case 0: {
                RMEQSettingView eqView = new RMEQSettingView(page.getContext());
                eqView.setCurInfo(info.isEQEnabled(0) ? info.getEQParm(0) : null);
                eqView.setListener(eq -> {
                    if (EZAudioCutMTAPP.instance.editState.getProject() == null) return;
                    // A null result switches EQ off and keeps the stored settings.
                    if (eq == null) {
                        info.setEQEnable(0, false);
                    } else {
                        info.setEQEnable(0, true);
                        info.setEQParm(0, eq);
                    }
                    page.updateIndicators();
                    page.sendEffectChangeBroadcast();
                });
                eqView.closeButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    page.updateIndicators();
                });
                dialog.setContentView(eqView);
                break;
            }
            case 1: {
                RMReverbSettingView reverbView = new RMReverbSettingView(page.getContext());
                reverbView.setCurInfo(info.isReverbEnabled(0) ? info.getReverbParm(0) : null);
                reverbView.setListener(rv -> {
                    if (EZAudioCutMTAPP.instance.editState.getProject() == null) return;
                    if (rv == null) {
                        info.setReverbEnable(0, false);
                    } else {
                        info.setReverbParm(0, rv);
                        info.setReverbEnable(0, true);
                    }
                    page.updateIndicators();
                    page.sendEffectChangeBroadcast();
                });
                reverbView.closeButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    page.updateIndicators();
                });
                dialog.setContentView(reverbView);
                break;
            }
            default: {
                RMDelaySettingView delayView = new RMDelaySettingView(page.getContext());
                RMDelayFilterInfo delayInfo = info.getDelayParm(0);
                if (delayInfo != null) {
                    delayView.setDelayInfo(delayInfo);
                }
                delayView.setDelayEnable(info.isDelayEnabled(0));
                delayView.setDelegate(new MultiTask(20, info, dialog, page));
                dialog.setContentView(delayView);
                break;
            }
        }
        dialog.show();
    }
}
