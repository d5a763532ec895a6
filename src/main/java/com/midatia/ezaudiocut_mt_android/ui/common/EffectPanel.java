package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.midatia.core.RMBPMDetector;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage1View;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import app.clip.NoiseSampleStore;
import app.layout2.DeferredRunnable;
import app.ui.delegate.ChipGroupOwner;
import listeners.VolumeChangeListener;
import panel.FloatingPanel;
import stfilter.FilterPage2Delegate;

/**
 * Gain slider listener whose kind picks the setting it drives; owner is the RMMonitorView that
 * holds the slider. The slider position (0..1, 2/3 is 0 dB) is turned into decibels with
 * NoiseSampleStore.gainToDb, stored, and broadcast so the running audio engine picks it up.
 * Kind 1: the microphone input gain ("micphoneGainDB", MIC_GAIN_VALUE_CHANGE); the slider's label
 * shows title followed by the gain.
 * Kind 2: the metronome gain ("MetronomeGainDB", METRONOME_GAIN_CHANGE).
 * Kind 0: the single-track editor's effects panel (owner the ClipSingleEditActivity): filter
 * page 1 (volume, EQ, reverb, delay) with page 2 (speed, pitch, tempo) below it, laid over the
 * editor; it is page 2's delegate for the BPM button.
 */
public final class EffectPanel implements VolumeChangeListener, FilterPage2Delegate {
    public final Object owner;
    public final int kind;
    public final String title;
    /** Kind 0: the panel over the editor, and whether the editor was left during a detection. */
    public FloatingPanel panel;
    public volatile boolean released;

    public EffectPanel(Object owner, int kind, String title) {
        this.owner = owner;
        this.kind = kind;
        this.title = title;
    }

    @Override
    public void onProgressChanged(int eventType, float progress) {
        RMMonitorView monitorView = (RMMonitorView) owner;
        float gainDB = NoiseSampleStore.gainToDb(progress);
        String key;
        String action;
        if (kind == 1) {
            key = "micphoneGainDB";
            action = "MIC_GAIN_VALUE_CHANGE";
            monitorView.micSettingView.monitorView.volumeSlider.titleView.setText(title + RMMonitorView.formatGain(gainDB));
        } else {
            key = "MetronomeGainDB";
            action = "METRONOME_GAIN_CHANGE";
        }
        SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
        editor.putFloat(key, gainDB);
        editor.commit();
        monitorView.getContext().sendBroadcast(new Intent(action));
    }

    /** Kind 0: shows both filter pages over the editor's content. */
    public FloatingPanel showFilterPages() {
        ClipSingleEditActivity activity = (ClipSingleEditActivity) owner;
        LinearLayout pages = new LinearLayout(activity);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.addView(new STFilterDialogPage1View(activity));
        STFilterDialogPage2View page2 = new STFilterDialogPage2View(activity);
        page2.setDelegate(this);
        pages.addView(page2);
        ScrollView scroll = new ScrollView(activity);
        scroll.setBackgroundColor(activity.getColor(R.color.RMSTUDIO_MENU_BG));
        scroll.addView(pages);
        ViewGroup container = activity.findViewById(android.R.id.content);
        container.addView(scroll);
        panel = new FloatingPanel(container, scroll);
        panel.showing = true;
        return panel;
    }

    /**
     * Kind 0, page 2's BPM button: playback stops (BPM_DETECT_NEED_STOP_PLAY), then, behind a
     * progress HUD, the selection (the whole clip without one) is read from the stream, which plays
     * it at the project's speed, with each channel in its own detector; ChipGroupOwner.onBpmDetected
     * takes both results, back at speed 1, to the page.
     */
    @Override
    public void onDetectBPM(STFilterDialogPage2View page) {
        ClipSingleEditActivity activity = (ClipSingleEditActivity) owner;
        RMPrj prj = activity.getProject();
        RMStreamManager manager = ClipSingleEditActivity.getStreamManager();
        if (prj == null || manager == null || manager.isFinished()) {
            return;
        }
        activity.sendBroadcast(new Intent("BPM_DETECT_NEED_STOP_PLAY"));
        RMRange sel = prj.getSelRange();
        boolean range = sel != null && sel.selEnd > sel.selBegin;
        long begin = range ? sel.selBegin : 0L;
        float speed = prj.getPlaySpeed();
        long frames = (long) ((range ? sel.selEnd - sel.selBegin : prj.getPrjLen()) / speed);
        KProgressHUD hud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.show();
        new Thread(() -> {
            RMBPMDetector left = new RMBPMDetector();
            RMBPMDetector right = new RMBPMDetector();
            byte[] pcm = new byte[4096 * 4];
            byte[] l = new byte[4096 * 2];
            byte[] r = new byte[4096 * 2];
            manager.resetStream(begin);
            for (long done = 0; done < frames && !released; ) {
                int read = manager.readStream(pcm, 0, (int) Math.min(4096, frames - done));
                if (read <= 0) {
                    break;
                }
                for (int i = 0; i < read; i++) {
                    System.arraycopy(pcm, i * 4, l, i * 2, 2);
                    System.arraycopy(pcm, i * 4 + 2, r, i * 2, 2);
                }
                left.appendPCM(l, read * 2);
                right.appendPCM(r, read * 2);
                done += read;
            }
            int leftBpm = Math.round(left.getBpm() / speed);
            int rightBpm = Math.round(right.getBpm() / speed);
            left.finalize();
            right.finalize();
            activity.runOnUiThread(() -> {
                new DeferredRunnable(19, hud).run();
                if (!released) {
                    new ChipGroupOwner(24, page).onBpmDetected(leftBpm, rightBpm);
                }
            });
        }, "BPMDetectProcess").start();
    }

    /** Kind 0: takes the panel off the editor; a detection still running reports nothing. */
    public void release() {
        released = true;
        if (panel != null) {
            panel.release();
        }
    }
}
