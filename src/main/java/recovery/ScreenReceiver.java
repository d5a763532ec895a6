/*
 * Routes a received broadcast to one handler chosen by the kind number fixed at construction. Each
 * handler casts the stored target to the one type it expects, so pairing a kind with a target of
 * another type fails with ClassCastException on the first broadcast. Most handlers read the intent
 * action and call back into the target, such as an activity, fragment, monitor or ad manager, to
 * refresh views, adjust playback, recording and metronome settings, or restart pending work. Kinds
 * 0 to 17 and 19 have their own branches, and every other kind, 18 included, reaches the
 * ad-removal branch.
 */
package recovery;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.common.ActivityRunnable;
import app.ads.AdDelegate;
import app.ads.AdManager;
import app.ads3.AppOpenAd;
import app.ads3.InterstitialAd;
import app.recordui.ActivityHelper;
import app.bravinix.handlers.ButtonColorOnShowListener;
import app.bravinix.handlers.BraviNixDialogClickListener;
import collections.CollectionUtils;
import com.google.android.gms.internal.ads.a50;
import com.google.android.gms.internal.ads.ap;
import com.google.android.gms.internal.ads.au0;
import com.google.android.gms.internal.ads.ej0;
import com.google.android.gms.internal.ads.fg;
import com.google.android.gms.internal.ads.ju1;
import com.google.android.gms.internal.ads.m90;
import com.google.android.gms.internal.ads.su;
import com.google.android.gms.internal.ads.yh;
import com.google.android.gms.internal.ads.yj0;
import com.google.android.gms.internal.ads.ze;
import com.google.android.gms.internal.ads.zn0;
import com.google.android.gms.internal.measurement.z3_2;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.iap.IAPActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingActivity;
import app.dialogs.DialogHelper;
import intents.IntentHandler;
import network.NetworkStateMonitor;
import app.recording.RecordingServiceBinder;
import requests.LoadRequest;
import runnables.DelayedRunnable;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Broadcast receiver dispatcher. The {@code _kind} field selects which handler
 * processes the intent and {@code _target} holds the object it acts on.
 */
public final class ScreenReceiver extends BroadcastReceiver {
    /**
     * Read by the switch in onReceive on every broadcast and never changed after construction, so
     * one receiver always runs the same handler. A value with no case of its own, such as 18 or a
     * negative number, runs the default ad-removal branch.
     */
    public final int _kind;
    /**
     * Held for the receiver's whole lifetime and cast in onReceive to the type its kind's branch
     * expects, for example RecordRecovery for kind 0 or BraviNixActivity for kind 12.
     */
    public final Object _target;

    /**
     * General constructor. Nothing checks the pair here, so the caller must pass a target whose
     * type matches the cast in the branch for the given kind.
     */
    public ScreenReceiver(int kind, Object target) {
        this._kind = kind;
        this._target = target;
    }

    /**
     * Fixes the kind at 4, the branch that reacts only to the audio-becoming-noisy action, with
     * the second argument as its target.
     */
    public ScreenReceiver(ap ignored, zn0 owner) {
        this._kind = 4;
        this._target = owner;
    }

    public ScreenReceiver() {
        // kind 6 uses the shared au0 instance as its owner
        this._kind = 6;
        this._target = au0.d;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each case ends in a return, so no kind runs into the next one. The only fall-throughs
        // are inside the nested action switches of kinds 12 and 13, where one block continues into
        // that switch's default.
        switch (_kind) {
            case 0: {
                RecordRecovery owner = (RecordRecovery) _target;
                synchronized (owner) {
                    // Matching receivers are gathered into a list and called only after the map
                    // iteration ends. The map's iterators are fail-fast, so a callback that
                    // changed the store during the loop would otherwise end it with
                    // ConcurrentModificationException. The whole dispatch, callbacks included,
                    // runs while holding the owner's monitor.
                    ArrayList<BroadcastReceiver> matched = new ArrayList<>();
                    for (Map.Entry<BroadcastReceiver, IntentFilter> entry :
                            ((WeakHashMap<BroadcastReceiver, IntentFilter>) owner.store).entrySet()) {
                        // Matching is by action only. A receiver whose filter lists the action is
                        // called once per broadcast, and keys already dropped by the WeakHashMap
                        // no longer appear.
                        if (entry.getValue().hasAction(intent.getAction())) {
                            matched.add(entry.getKey());
                        }
                    }
                    int count = matched.size();
                    for (int i = 0; i < count; i++) {
                        matched.get(i).onReceive(context, intent);
                    }
                    return;
                }
            }
            case 1: {
                ScreenLockMonitor owner = (ScreenLockMonitor) _target;
                // Only USER_PRESENT, sent once the lock screen is dismissed, sets the flag, and
                // SCREEN_OFF clears it. SCREEN_ON and any other action leave it unchanged, so a
                // screen that is on but still locked still counts as not unlocked.
                if (Objects.equals(intent.getAction(), "android.intent.action.USER_PRESENT")) {
                    owner.isUnlocked = true;
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    owner.isUnlocked = false;
                }
                return;
            }
            case 2: {
                // Runs for every action delivered, with no check of the intent.
                fg owner = (fg) _target;
                owner.c();
                return;
            }
            case 3: {
                yh owner = (yh) _target;
                owner.d(3);
                return;
            }
            case 4: {
                zn0 owner = (zn0) _target;
                // Other actions reaching this kind are ignored.
                if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                    owner.e(new ze(1));
                }
                return;
            }
            case 5: {
                yj0 owner = (yj0) _target;
                // The work is handed to the owner's executor instead of running here, so onReceive
                // returns at once. The task is given this receiver and the context.
                Executor executor = owner.a;
                ej0 task = new ej0(this, 0, context);
                executor.execute(task);
                return;
            }
            case 6: {
                au0 owner = (au0) _target;
                // SCREEN_OFF and SCREEN_ON each set owner.b to the same boolean they pass as the
                // first argument of owner.a: true for off, false for on. owner.c is passed through
                // unchanged, and any other action changes nothing.
                if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    owner.a(true, owner.c);
                    owner.b = true;
                    return;
                }
                if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    owner.a(false, owner.c);
                    owner.b = false;
                }
                return;
            }
            case 7: {
                // Registering for a sticky broadcast delivers its last value at once. That first
                // delivery is skipped, so only broadcasts sent after registration reach owner.k.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                su owner = (su) _target;
                owner.k(ju1.a(
                        context,
                        intent,
                        (a50) owner.G,
                        (AudioDeviceInfo) owner.F,
                        owner.j()));
                return;
            }
            case 8: {
                SettingActivity owner = (SettingActivity) _target;
                if (intent.getAction().equals("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice")
                        || intent.getAction().equals("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice")) {
                    // Login and logout notices end here without calling reloadModels. Every other
                    // action this receiver gets reloads the models.
                    if (owner.userInfoHeaderView != null) {
                        owner.userInfoHeaderView.getClass();
                        return;
                    }
                    return;
                }
                owner.reloadModels();
                return;
            }
            case 9: {
                // Only the insert-audio-file notice reloads the list; every other action is
                // ignored.
                if (!intent.getAction().equals("Notice_Insert_AudioFile")) {
                    return;
                }
                AudioListFragment owner = (AudioListFragment) _target;
                owner.reloadList();
                return;
            }
            case 10: {
                // Runs the stored task for every broadcast, whatever its action or extras.
                Runnable owner = (Runnable) _target;
                owner.run();
                return;
            }
            case 11: {
                // A null intent is ignored; any other intent is passed whole to the handler.
                if (intent == null) {
                    return;
                }
                IntentHandler owner = (IntentHandler) _target;
                owner.handleIntent(intent);
                return;
            }
            case 12: {
                // The action picks the handler. The three audio-route actions share one block that
                // then falls into the default block, where none of the later checks match them, so
                // for them the default only reaches its return.
                String action = intent.getAction();
                switch (action) {
                    case "PRJEDIT_NEED_REFRSH_TOOLBAR": {
                        BraviNixActivity owner = (BraviNixActivity) _target;
                        owner.refreshToolbar();
                        owner.refreshPlayButtons();
                        owner.refreshEditButtons();
                        return;
                    }
                    case "android.media.AUDIO_BECOMING_NOISY":
                    case "android.media.action.HDMI_AUDIO_PLUG":
                    case "android.intent.action.HEADSET_PLUG": {
                        BraviNixActivity owner = (BraviNixActivity) _target;
                        int mode = BraviNixActivity.stateCode;
                        owner.onAudioRouteChanged();
                        BraviNixActivity this_ = (BraviNixActivity) _target;
                        // Nothing happens when no recording binder is attached. Otherwise the
                        // monitoring flag is copied from the isMicphoneOut setting, which reads
                        // false when unset. Input is muted whenever the activity reports no
                        // headphone output, so after headphones are unplugged, for example, the
                        // input stays muted until a headphone route returns.
                        if (this_.recordingBinder != null) {
                            boolean isMicphoneOut =
                                    SettingsHolder.instance.preferences
                                            .getBoolean("isMicphoneOut", false);
                            RecordingServiceBinder serviceBinder = this_.recordingBinder;
                            serviceBinder.inputMonitoring = isMicphoneOut;
                            serviceBinder.inputMuted = !RMMonitorView.hasHeadphoneOutput(this_);
                        }
                        // fall through to the shared checks below
                    }
                    default: {
                        if (action.equals("TRACK_BEGIN_OPERATE") || action.equals("TRACK_END_OPERATE")) {
                            // no action needed
                        } else if (action.equals("TRACK_GAIN_OPERATE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            if (owner.getMode() != 2) {
                                owner.getMode();
                            }
                            // Modes 2 and 3 are the only modes in which this receiver touches the
                            // stream manager; in any other mode the gain change is ignored here. A
                            // missing trackIndex extra reads as -1 and is skipped.
                            if (owner.getMode() == 2 || owner.getMode() == 3) {
                                int trackIndex = intent.getIntExtra("trackIndex", -1);
                                if (trackIndex >= 0) {
                                    BraviNixActivity.getStreamManager().resetVP(trackIndex);
                                }
                            }
                        } else if (action.equals("TRACK_FADE_OPERATE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            // Same guard as the gain case: the reset happens only in modes 2 or 3
                            // and only for a trackIndex extra of 0 or more.
                            if (owner.getMode() == 2 || owner.getMode() == 3) {
                                int trackIndex = intent.getIntExtra("trackIndex", -1);
                                if (trackIndex >= 0) {
                                    BraviNixActivity.getStreamManager().resetVP(trackIndex);
                                }
                            }
                        } else if (action.equals("TRACK_PAN_STATUS_CHANGE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            if (owner.getMode() == 2 || owner.getMode() == 3) {
                                RMVolPanInfo panInfo =
                                        EZAudioCutMTAPP.instance.editState.getVolPanInfo();
                                // A null pan info skips the whole update, and a track count of 0
                                // mutes nothing.
                                if (panInfo != null) {
                                    int trackCount = panInfo.getTrackCount();
                                    // The record track index only affects the result in mode 3,
                                    // where it keeps that one track unmuted.
                                    int maxIdx = panInfo.getRecTrack();
                                    int panMode =
                                            owner.getMode();
                                    for (int i = 0; i < trackCount; i++) {
                                        boolean mute = !panInfo.isTrackOutput(i);
                                        // In mode 3 the record track stays active even when it
                                        // gives no output. For example, with 3 tracks all muted
                                        // and track 1 the record track, tracks 0 and 2 go inactive
                                        // and track 1 stays active.
                                        if (panMode == 3) {
                                            mute = mute && maxIdx != i;
                                        }
                                        BraviNixActivity.getStreamManager().setTrackStreamMute(i, mute);
                                    }
                                }
                            }
                        } else if (action.equals("TRACK_PAN_VOLUME_CHANGE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            if (owner.getMode() == 2 || owner.getMode() == 3) {
                                RMVolPanInfo panInfo =
                                        EZAudioCutMTAPP.instance.editState.getVolPanInfo();
                                if (panInfo != null) {
                                    int trackCount = panInfo.getTrackCount();
                                    panInfo.getRecTrack();
                                    // Each track's left and right moduli are read from the pan
                                    // info and applied in one call, so both channels of a track
                                    // change together, in index order from 0.
                                    for (int i = 0; i < trackCount; i++) {
                                        double volL = panInfo.getLeftModulus(i);
                                        double volR = panInfo.getRightModulus(i);
                                        BraviNixActivity.getStreamManager().setTrackStreamOutputModulus(i, volL, volR);
                                    }
                                }
                            }
                        } else if (action.equals("TRACK_PAN_ADD_TRACK")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            // Adding a track needs an idle activity in mode 1 with a project
                            // loaded. Without the purchase the limit is 4: at 3 tracks a fourth is
                            // added, and at 4 a toast asks for the purchase. With the purchase
                            // tracks are added up to 64, and at 64 the request is dropped without
                            // a message.
                            if (!owner.isBusy()
                                    && owner.getMode() == 1
                                    && BraviNixActivity.getPrj() != null) {
                                int trackCount = BraviNixActivity.getPrj().getTrackCount();
                                boolean enableMultiToolA =
                                        EZAudioCutMTAPP.instance.billingHelper.isPurchased();
                                if (enableMultiToolA || trackCount < 4) {
                                    if (trackCount < 64) {
                                        BraviNixActivity.getPrj().newTrack();
                                        owner.reloadTracks();
                                    }
                                } else {
                                    Toast.makeText(owner,
                                            R.string.need_to_bug_create_more_track,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (action.equals("TRACK_PAN_DEL_TRACK")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            // Deletion needs a loaded project in mode 1 and a track count other
                            // than 1, so the last remaining track is never removed. The active
                            // index must also lie from 0 to trackCount minus one, which fails for
                            // -1 or for a project with no tracks.
                            if (BraviNixActivity.getPrj() != null
                                    && owner.getMode() == 1
                                    && BraviNixActivity.getPrj().getTrackCount() != 1) {
                                int trackIndex = BraviNixActivity.getPrj().getActiveTrackIndex();
                                if (trackIndex >= 0 && trackIndex < BraviNixActivity.getPrj().getTrackCount()) {
                                    String message =
                                            owner.getString(R.string.confirm_delete_track);
                                    // The index is captured when the dialog is built and handed to
                                    // the delete button's listener, so that track is the one
                                    // passed on, even if the active track changes while the dialog
                                    // is open. The cancel button gets its own listener.
                                    AlertDialog dialog =
                                            (new AlertDialog.Builder(owner))
                                                    .setTitle(message)
                                                    .setNegativeButton(
                                                            owner.getString(R.string.cancel),
                                                            new ButtonListener(1))
                                                    .setPositiveButton(
                                                            owner.getString(R.string.delete),
                                                            new BraviNixDialogClickListener(owner, trackIndex))
                                                    .create();
                                    // The show listener is attached before show, so it runs when
                                    // the dialog appears.
                                    dialog.setOnShowListener(new ButtonColorOnShowListener(owner, 0));
                                    dialog.show();
                                }
                            }
                        } else if (action.equals("MIC_MONITOR_STATUS_CHANGE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            // The same binder update as after an audio-route change, run here when
                            // the monitor setting itself changes.
                            if (owner.recordingBinder != null) {
                                boolean isMicphoneOut =
                                        SettingsHolder.instance.preferences
                                                .getBoolean("isMicphoneOut", false);
                                RecordingServiceBinder serviceBinder = owner.recordingBinder;
                                serviceBinder.inputMonitoring = isMicphoneOut;
                                serviceBinder.inputMuted = !RMMonitorView.hasHeadphoneOutput(owner);
                            }
                        } else if (action.equals("MIC_GAIN_VALUE_CHANGE")) {
                            RecordingServiceBinder serviceBinder =
                                    ((BraviNixActivity) _target).recordingBinder;
                            if (serviceBinder != null && serviceBinder.inputRecorder != null) {
                                // The setting is stored in decibels and turned into a linear
                                // factor as 10 to the power dB/20. 0 dB, the default when unset,
                                // gives 1.0, 6 dB gives about 2.0 and -20 dB gives 0.1. The gain
                                // is applied only while a binder and its input recorder both
                                // exist.
                                float gain = (float) Math.pow(10.0,
                                        SettingsHolder.instance.preferences.getFloat("micphoneGainDB", 0.0F) / 20.0F);
                                serviceBinder.inputRecorder.gain = gain;
                            }
                        } else if (action.equals("MIC_SIMULTOR_STATUS_CHANGE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            // The simulator channel mode reaches the input recorder only in mode
                            // 3, and only when both the binder and its recorder exist. In other
                            // modes nothing is changed here.
                            if (owner.getMode() == 3) {
                                RecordingServiceBinder serviceBinder = owner.recordingBinder;
                                if (serviceBinder != null
                                        && serviceBinder.inputRecorder != null) {
                                    int mode = RecordingServiceBinder.getSimulatorMode();
                                    serviceBinder.inputRecorder.channelMode = mode;
                                }
                            }
                        } else if (action.equals("METRONOME_STATUS_CHANGE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            boolean isEnabled =
                                    SettingsHolder.instance.preferences
                                            .getBoolean("isMetronomeEnable", false);
                            boolean isEnabledOnlyRec =
                                    SettingsHolder.instance.preferences.getBoolean(
                                            "isMetronomeEnableOnlyRec",
                                            false);
                            // With record-only set, the metronome is on only in mode 3: enabled
                            // plus record-only gives true in mode 3 and false in mode 2. The
                            // result is sent to the stream manager only in modes 2 and 3.
                            if (isEnabledOnlyRec) {
                                boolean isRecMode = owner.getMode() == 3;
                                isEnabled = isEnabled && isRecMode;
                            }
                            if (owner.getMode() == 2 || owner.getMode() == 3) {
                                BraviNixActivity.getStreamManager().setMetronGenEnable(isEnabled);
                            }
                        } else if (action.equals("METRONOME_SPEED_CHANGE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            if (owner.getMode() == 2 || owner.getMode() == 3) {
                                // The tempo is read through the settings holder, not straight from
                                // preferences, and is applied only in modes 2 or 3.
                                int bpm = SettingsHolder.instance.getMetronomeBPM();
                                BraviNixActivity.getStreamManager().setMetronoBPM(bpm);
                            }
                        } else if (action.equals("METRONOME_BEAT_CHANGE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            if (owner.getMode() == 2 || owner.getMode() == 3) {
                                // Both beat values default to 4 when unset, so with nothing stored
                                // the stream manager gets 4 and 4.
                                int beatB =
                                        SettingsHolder.instance.preferences.getInt("MetronoTypeB", 4);
                                int beatC =
                                        SettingsHolder.instance.preferences.getInt("MetronoTypeC", 4);
                                BraviNixActivity.getStreamManager().setMetronoBeat(beatB, beatC);
                            }
                        } else if (action.equals("METRONOME_TYPE_CHANGE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            if (owner.getMode() == 2 || owner.getMode() == 3) {
                                // The type defaults to 1 when unset.
                                int metronomeType =
                                        SettingsHolder.instance.preferences.getInt("MetronomeType", 1);
                                BraviNixActivity.getStreamManager().setMetronoType(metronomeType);
                            }
                        } else if (action.equals("METRONOME_GAIN_CHANGE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            if (owner.getMode() == 2 || owner.getMode() == 3) {
                                // The same decibel-to-linear conversion as the mic gain: 0 dB
                                // gives 1.0 and -6 dB gives about 0.5.
                                float gain = (float) Math.pow(10.0,
                                        SettingsHolder.instance.preferences.getFloat("MetronomeGainDB", 0.0F) / 20.0F);
                                BraviNixActivity.getStreamManager().setMetronoGainScale(gain);
                            }
                        } else if (action.equals("TRACK_MT_EFFECT_SETTING_CHANGE")) {
                            BraviNixActivity owner = (BraviNixActivity) _target;
                            if (owner.getMode() == 2 || owner.getMode() == 3) {
                                // Refreshes the effects of every track at once, not only one
                                // track, and only in modes 2 or 3.
                                BraviNixActivity.getStreamManager().refreshAllTrackEffect();
                            }
                        }
                        // Actions that match no branch, the begin and end operate notices
                        // included, end here with no effect.
                        return;
                    }
                }
            }
            case 13: {
                // Play states 2 and 3 gate every call to the stream manager in this branch, as
                // modes 2 and 3 do for kind 12. The toolbar refresh and the profile refresh run in
                // any state.
                ClipSingleEditActivity owner = (ClipSingleEditActivity) _target;
                String action = intent.getAction();
                switch (action) {
                    case "PRJEDIT_ST_NEED_REFRSH_TOOLBAR": {
                        owner.updateToolbarState();
                        owner.updatePlayButton();
                        owner.updateTimeDisplay();
                        return;
                    }
                    case "TRACK_ST_GAIN_OPERATE": {
                        // The track is reset only in play state 2 or 3, but the track control is
                        // redrawn in every state.
                        if (owner.getPlayState() == 2 || owner.getPlayState() == 3) {
                            int trackIndex = intent.getIntExtra("trackIndex", -1);
                            if (trackIndex >= 0) {
                                ClipSingleEditActivity.getStreamManager().resetVP(trackIndex);
                            }
                        }
                        owner.trackControl.invalidate();
                        // fall through; no later check matches this action
                    }
                    default: {
                        if (action.equals("TRACK_ST_FADE_OPERATE")) {
                            if (owner.getPlayState() == 2 || owner.getPlayState() == 3) {
                                int trackIndex = intent.getIntExtra("trackIndex", -1);
                                if (trackIndex >= 0) {
                                    ClipSingleEditActivity.getStreamManager().resetVP(trackIndex);
                                }
                            }
                        } else if (action.equals("TRACK_ST_MAP_VIEW_NEED_REFRESH")) {
                            // no action needed
                        } else if (action.equals("TRACK_ST_VP_ADJUST_OPERATE")) {
                            if (owner.getPlayState() == 2 || owner.getPlayState() == 3) {
                                int trackIndex = intent.getIntExtra("trackIndex", -1);
                                if (trackIndex >= 0) {
                                    ClipSingleEditActivity.getStreamManager().resetVP(trackIndex);
                                }
                            }
                        } else if (action.equals("TRACK_ST_GLOBAL_FX_CHANGE_OPERATE")) {
                            if (owner.getPlayState() == 2 || owner.getPlayState() == 3) {
                                ClipSingleEditActivity.getStreamManager().refreshGlobalEffect();
                            }
                        } else if (action.equals("TRACK_ST_EFFECT_SETTING_CHANGE")) {
                            if (owner.getPlayState() == 2 || owner.getPlayState() == 3) {
                                ClipSingleEditActivity.getStreamManager().refreshAllTrackEffect();
                            }
                        } else if (action.equals("BPM_DETECT_NEED_STOP_PLAY")) {
                            // Only play state 2 leads to handlePlayClick; in any other state the
                            // notice leaves playback as it is.
                            if (owner.getPlayState() == 2) {
                                owner.handlePlayClick();
                            } else {
                                owner.getPlayState();
                            }
                        } else if (action.equals("com.midatia.ezaudiocut.PROFILE_NR_REPLACED")) {
                            int profile = ClipSingleEditActivity.defaultFlag;
                            // A replaced profile refreshes the whole editor, whatever the play
                            // state.
                            owner.refreshAll();
                        }
                        return;
                    }
                }
            }
            case 14: {
                NetworkStateMonitor owner = (NetworkStateMonitor) _target;
                // The previous value is kept so that work happens only when connectivity actually
                // flips; a broadcast that leaves it unchanged just returns. Logging is first
                // checked with Log.isLoggable at level 3, the DEBUG level.
                boolean previouslyConnected = owner.isConnected;
                owner.isConnected = NetworkStateMonitor.checkConnected(context);
                if (previouslyConnected != ((NetworkStateMonitor) _target).isConnected) {
                    if (Log.isLoggable("ConnectivityMonitor", 3)) {
                        Log.d("ConnectivityMonitor",
                                "connectivity changed, isConnected: " + ((NetworkStateMonitor) _target).isConnected);
                    }
                    NetworkStateMonitor monitor = (NetworkStateMonitor) _target;
                    m90 requestTracker = monitor.listener;
                    if (monitor.isConnected) {
                        Object glide = requestTracker.second;
                        // On reconnect, requests that are neither complete nor cleared are
                        // restarted while holding the lock on requestTracker.second. The request
                        // set is copied first, so clearing or starting a request can change the
                        // set without disturbing the loop.
                        synchronized (glide) {
                            z3_2 manager = (z3_2) requestTracker.first;
                            Set requests = (Set) manager.y;
                            ArrayList requestList = CollectionUtils.snapshot(requests);
                            int count = requestList.size();
                            for (int i = 0; i < count; i++) {
                                LoadRequest request = (LoadRequest) requestList.get(i);
                                if (!request.isComplete() && !request.isCleared()) {
                                    request.clear();
                                    // Each such request is cleared, then begun at once when
                                    // manager.x is false, or otherwise added to the list manager.z
                                    // without being begun. Losing the connection restarts nothing.
                                    if (!manager.x) {
                                        request.begin();
                                    } else {
                                        ((ArrayList) manager.z).add(request);
                                    }
                                }
                            }
                            return;
                        }
                    } else {
                        requestTracker.getClass();
                        return;
                    }
                }
                return;
            }
            case 15: {
                // Each known notice refreshes the list, and the save notice also notifies the
                // adapter afterwards. Unknown actions do nothing.
                ClipListFragment owner = (ClipListFragment) _target;
                String action = intent.getAction();
                switch (action) {
                    case "Notice_New_Clip": {
                        owner.refreshList();
                        return;
                    }
                    case "Notice_Rapid_Edit_Audio_Step1": {
                        // getStringExtra returns null for an absent extra, so either value may be
                        // null; both are passed on to the task as they are.
                        String filePath = intent.getStringExtra("filePath");
                        String markName = intent.getStringExtra("markName");
                        // The rapid-edit dialog is shown only when getActivity() returns non-null;
                        // otherwise the notice is dropped.
                        FragmentActivity activity = owner.getActivity();
                        if (activity != null) {
                            DialogHelper.show(
                                    activity,
                                    new ActivityRunnable(10, owner, filePath, markName));
                        }
                        return;
                    }
                    case "Notice_Clip_Save_change": {
                        owner.refreshList();
                        owner.adapter.notifyDataSetChanged();
                        return;
                    }
                    case "com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP": {
                        owner.refreshList();
                        return;
                    }
                    default:
                        return;
                }
            }
            case 16: {
                IAPActivity owner = (IAPActivity) _target;
                // Any broadcast this receiver gets closes the activity.
                owner.finish();
                return;
            }
            case 17: {
                // The rapid-edit notice first switches the bottom navigation to the clip list. It
                // then posts a task carrying this receiver, the file path and the mark name, to
                // run on the main looper 100 ms later, after this onReceive has returned.
                if (intent.getAction().equals("Notice_Rapid_Edit_Audio")) {
                    MainActivity owner = (MainActivity) _target;
                    owner.bottomNav.setSelectedItemId(R.id.navigation_cliplist);
                    String filePath = intent.getStringExtra("filePath");
                    String markName = intent.getStringExtra("markName");
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable task =
                            new DelayedRunnable(4, this, filePath, markName);
                    handler.postDelayed(task, 100L);
                    return;
                }
                if (intent.getAction()
                        .equals("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP")) {
                    // The insert-clip notice is only logged; other actions are ignored.
                    Log.d("Insert clip", "");
                }
                return;
            }
            case 19: {
                // The relogin notice; BaseActivity registers this kind while it is resumed.
                BaseActivity owner = (BaseActivity) _target;
                owner.showReloginNotice();
                return;
            }
            // Handles every kind outside 0 to 17 and 19.
            default: {
                // Only the ad-removal notice stops ads. Every action that reaches this branch,
                // that notice or not, is then logged.
                String action = intent.getAction();
                if (action.equals("AD_REMOVE_NOTICE")) {
                    // paused is set before the callbacks are dropped, so no ad unit loads again.
                    // Passing null to removeCallbacksAndMessages removes every pending callback and
                    // message on the handler.
                    AdManager owner = (AdManager) _target;
                    owner.paused = true;
                    owner.handler.removeCallbacksAndMessages(null);
                    AdDelegate interstitial = owner.interstitial;
                    if (interstitial != null) {
                        InterstitialAd controller = (InterstitialAd) interstitial.target;
                        // autoReloadEnabled is static, so clearing it affects every InterstitialAd
                        // instance, not only this one.
                        InterstitialAd.autoReloadEnabled = false;
                        // Only the interstitial's delayed load task is removed from its handler;
                        // other work posted to that handler stays.
                        controller.handler.removeCallbacks(controller.delayedLoadTask);
                    }
                    ActivityHelper appOpenHolder = owner.appOpen;
                    if (appOpenHolder != null) {
                        AppOpenAd controller = (AppOpenAd) appOpenHolder.target;
                        // The app-open and rewarded helpers each clear the shared static
                        // autoReloadEnabled flag and remove their own pending retry task.
                        AppOpenAd.autoReloadEnabled = false;
                        controller.handler.removeCallbacks(controller.retryTask);
                    }
                    // The rewarded holder has the same helper type as the app-open one, so its
                    // target is cast to AppOpenAd and stopped the same way.
                    ActivityHelper appOpenWrapper = owner.rewarded;
                    if (appOpenWrapper != null) {
                        AppOpenAd controller = (AppOpenAd) appOpenWrapper.target;
                        AppOpenAd.autoReloadEnabled = false;
                        controller.handler.removeCallbacks(controller.retryTask);
                    }
                }
                Log.d("========", action);
                return;
            }
        }
    }
}
