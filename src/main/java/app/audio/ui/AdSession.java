/*
 * One class serves as several callbacks: a confirmation that starts an activity, the pitch and
 * speed controls of the single-track filter page, a billing purchase query, a noise-reduction
 * completion hook, a two-step audio job, and a name=value string builder. For the builder, the
 * one-argument constructor prepares a list, addParam fills it and toString joins it. For the audio
 * job, getResultCode does the work and returns 0 on success or -1 on a failed import, and
 * onComplete reacts to a code where 0 means success. A failed import still updates the import
 * screen.
 */
package app.audio.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.r2;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.ffmpeg.RMFFpegMediInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMPitchSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import billing.PurchaseState;

import app.ads2.AdLoadListener;
import app.clip.ClipProcessDelegate;
import app.clip.NoiseReductionResultTask;
import app.common.AsyncResultListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import app.project.PurchaseVerifier;
import app.recordui.ActivityHelper;
import filter.ui.SliderCallback;
import listeners.SpeedListener;
import listeners.TempoSettingListener;


/**
 * Type selects the behaviour of getResultCode, onComplete and toString, while owner and state
 * are cast to whatever each method needs. Each method works only on an instance built with
 * matching objects; any other pairing ends in ClassCastException.
 */
public final class AdSession implements AsyncResultListener, SliderCallback, SpeedListener, TempoSettingListener, PurchasesResponseListener, AdLoadListener {
    /**
     * Fixed at construction. 0 selects the audio-list branches of getResultCode and onComplete,
     * any other value takes their default branch, and only 13 changes toString.
     */
    public final int type;
    public final Object owner;
    /**
     * Unlike type and owner, this field is not final. Its runtime class must match what the called
     * method casts it to.
     */
    public Object state;

    /**
     * Builder form: type 13 with an empty list that addParam fills and toString joins.
     */
    public AdSession(Object owner) {
        this.type = 13;
        this.owner = owner;
        this.state = new ArrayList();
    }

    @Override
    public void onConfirmed() {
        // The owner must be an ActivityHelper whose target is an Activity, and state must be an
        // Intent. The start is skipped when isActivityAlive reports false.
        Activity activity = (Activity) ((ActivityHelper) this.owner).target;
        if (ActivityHelper.isActivityAlive(activity)) {
            activity.startActivity((Intent) this.state);
        }
    }

    /**
     * Appends "name=value" using a builder sized to the exact length. For example, addParam(5,
     * "count") stores "count=5", and a null value stores "count=null" through String.valueOf.
     */
    public void addParam(Object value, String name) {
        int length = name.length();
        String text = String.valueOf(value);
        int textLength = text.length();
        String entry = new StringBuilder(length + 1 + textLength).append(name).append("=").append(text).toString();
        ((ArrayList) this.state).add(entry);
    }

    public void onPitchChanged(float semitones) {
        // Clamped to one octave either way before converting. For example, 12 gives 2.0, -12 gives
        // 0.5, and 24 is clamped to 12, so it also gives 2.0.
        float clamped = Math.min(12.0f, Math.max(-12.0f, semitones));
        // Semitones to a rate ratio; zero maps straight to 1.
        ((RMVolPanInfo) this.state).setPitch(Math.abs(clamped) < 1e-06 ? 1.0f : (float) Math.pow(2.0d, clamped / 12.0f));
        ((STFilterDialogPage2View) this.owner).sendGlobalFxChangeBroadcast();
    }

    /**
     * Speed slider or preset of the single-track filter page (owner the page, state its
     * RMVolPanInfo, null without an open project): stores the rate, keeps the target BPM in step
     * with it, refreshes the tempo text and tells the editor.
     */
    @Override // listeners.SpeedListener
    public void onSpeedChanged(float speed) {
        if (this.state == null) {
            return;
        }
        STFilterDialogPage2View page = (STFilterDialogPage2View) this.owner;
        ((RMVolPanInfo) this.state).setRate(speed);
        // The target BPM follows the rate: speed 1.5 with srcBPM 120 gives 180.
        page.bpm = Math.round(speed * page.srcBPM);
        page.updateTempoText();
        page.sendGlobalFxChangeBroadcast();
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        // The owner is the PurchaseVerifier and state is the PurchaseState this query fills in.
        PurchaseState purchaseState = (PurchaseState) this.state;
        int responseCode = billingResult.getResponseCode();
        // Zero is the billing OK code. Any other code records a failed query with no purchase.
        if (responseCode == 0) {
            Iterator it = purchases.iterator();
            // One valid purchase is enough, and an empty list leaves purchased false.
            boolean purchased = false;
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                ((PurchaseVerifier) this.owner).getClass();
                if (PurchaseVerifier.isValidPurchase(purchase)) {
                    purchased = true;
                }
            }
            // The three fields change together under the state's monitor, so a reader that locks
            // it sees queried alongside the matching result.
            synchronized (purchaseState) {
                purchaseState.queried = true;
                purchaseState.succeeded = true;
                purchaseState.setPurchased(purchased);
            }
            return;
        }
        synchronized (purchaseState) {
            purchaseState.queried = true;
            purchaseState.succeeded = false;
            purchaseState.setPurchased(false);
        }
    }

    /**
     * The owner's stream is released before postToUi is called. The posted task gets this session,
     * the success flag, the message, the code and state cast to r2.
     */
    public void complete(int code, String message, boolean success) {
        ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) this.owner;
        clipProcessDelegate.releaseStream();
        ClipProcessDelegate.postToUi(clipProcessDelegate, new NoiseReductionResultTask(this, success, message, (r2) this.state, code));
    }

    @Override
    public int getResultCode() {
        switch (this.type) {
            case 0:
                // Fill in missing location strings from the stored audio files.
                for (int i = 0; i < ((ArrayList) this.state).size(); i++) {
                    RMAudioListModel model = (RMAudioListModel) ((ArrayList) this.state).get(i);
                    String locationString = model.getLocationString();
                    if (locationString == null || locationString.length() == 0) {
                        // The path is the audio dir, "/", the uuid, ".", then the file type; for
                        // example, uuid abc with type mp3 gives <audioDir>/abc.mp3. Each filled-in
                        // model is written back through the DAO.
                        model.setLocationString(RMFFpegMediInfo.getAudioInfo(EZAudioCutMTAPP.instance.storage.getAudioDir() + "/"
                                + model.getUuid() + "." + model.getFileType()).getRemarkString());
                        EZAudioCutMTAPP.instance.getAudioDao().update(model);
                    }
                }
                // This branch always reports 0, whether or not any model changed.
                return 0;
            default:
                // Here the owner is the AudioImportActivity and state is the Uri to import. A
                // false result from importAudio becomes -1.
                return AudioImportActivity.importAudio((AudioImportActivity) this.owner, (Uri) this.state) ? 0 : -1;
        }
    }

    @Override
    public void onComplete(int code) {
        switch (this.type) {
            case 0:
                // Refreshes on a zero code and only when the adapter exists.
                if (code == 0) {
                    SelectableListAdapter actionAdapter = ((AudioListFragment) this.owner).audioAdapter;
                    if (actionAdapter != null) {
                        actionAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            default:
                AudioImportActivity audioImportActivity = (AudioImportActivity) this.owner;
                // On success the insert broadcast goes out through the application context, even
                // when the activity is no longer active.
                if (code == 0) {
                    Intent intent = AudioImportActivity.lastIntent;
                    Intent broadcast = new Intent("Notice_Insert_AudioFile");
                    audioImportActivity.getApplicationContext().sendBroadcast(broadcast);
                }
                Intent launchIntent = AudioImportActivity.lastIntent;
                if (audioImportActivity.isActive()) {
                    // The pending count goes down but never below zero. The progress bar is hidden
                    // (8 is View.GONE) only at zero, so with 2 pending, one finished import leaves
                    // it shown.
                    int pending = audioImportActivity.pendingImports;
                    if (pending > 0) {
                        pending--;
                        audioImportActivity.pendingImports = pending;
                    }
                    if (audioImportActivity.pendingImports == 0) {
                        audioImportActivity.progressBar.setVisibility(8);
                    }
                    // On success the models are reloaded from the DAO before the adapter is
                    // notified. A toast duration of 0 is LENGTH_SHORT.
                    if (code == 0) {
                        Toast.makeText(audioImportActivity, audioImportActivity.getString(R.string.save_to_list_succeed), 0).show();
                        audioImportActivity.audioModels = EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle();
                        audioImportActivity.adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(audioImportActivity, audioImportActivity.getString(R.string.save_to_list_failed), 0).show();
                    }
                }
                break;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder;
        switch (this.type) {
            // Example: owner class Foo with entries "a=1" and "b=2" renders "Foo{a=1, b=2}", and
            // an empty list gives "Foo{}".
            case 13:
                // Renders the collected name=value pairs.
                builder = new StringBuilder(100);
                builder.append(this.owner.getClass().getSimpleName());
                builder.append('{');
                int size = ((ArrayList) this.state).size();
                for (int i = 0; i < size; i++) {
                    builder.append((String) ((ArrayList) this.state).get(i));
                    if (i < size - 1) {
                        builder.append(", ");
                    }
                }
                builder.append('}');
                return builder.toString();
        }
        // Any type other than 13 falls back to Object.toString.
        return super.toString();
    }

    public AdSession(Object owner, int type, Object state) {
        this.type = type;
        this.owner = owner;
        this.state = state;
    }

    /**
     * Sets the same fields as the three-argument constructor, taking them in a different order.
     */
    public AdSession(int type, Object state, Object owner, boolean unused) {
        this.type = type;
        this.state = state;
        this.owner = owner;
    }
}
