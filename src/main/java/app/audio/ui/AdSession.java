package app.audio.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Toast;

import androidx.work.impl.WorkDatabase_Impl;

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

import emoji.EmojiSpanCallback;
import emoji.EmojiSpannable;
import emoji.GlyphSpan;
import emoji.ProgressRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import insets.InsetsApplier;

import workprefs.DatabaseInitializer;
import workprefs.PreferenceEntry;

import roomsupport.RoomQuery;

import billing.PurchaseState;
import text.StringUtil;
import spans.SpanFactory;

import flow.TransformingCollector;
import flow.ValueCollector;
import flow.ValueStream;
import coroutines.SuspendContinuation;
import intrinsics.CoroutineSignal;
import result.UnitValue;
import transform.Transformer;

import app.actions.ActionAdapter;
import app.ads2.AdLoadListener;
import app.clip.ClipProcessDelegate;
import app.clip.NoiseReductionResultTask;
import app.common.AsyncResultListener;
import app.listeners.Insets;
import app.misc.BillingResult;
import app.misc.BillingStateListener;
import app.project.PurchaseVerifier;
import app.recordui.ActivityHelper;
import app.ui.delegate.ChipGroupOwner;
import filter.ui.SliderCallback;

import viewsupport.InsetsListener;
import viewsupport.WindowInsetsState;

/**
 * Type selects the behaviour of runInBackground, onComplete and toString, while owner and state
 * are cast to whatever each method needs. Each method works only on an instance built with
 * matching objects; any other pairing ends in ClassCastException.
 */
public final class AdSession implements AsyncResultListener, EmojiSpanCallback, InsetsListener, ValueStream, SliderCallback, BillingStateListener, AdLoadListener {
    public final int type;
    public final Object owner;
    public Object state;

    /**
     * Type 13 form used by add and toString; state starts as an empty list of name=value strings.
     */
    public AdSession(Object owner) {
        this.type = 13;
        this.owner = owner;
        this.state = new ArrayList();
    }

    @Override // emoji.EmojiSpanCallback
    public boolean handleEmoji(CharSequence text, int start, int end, ProgressRunnable metadata) {
        // Metadata with flag bit 4 set gets no span, but true is still returned as on the normal
        // path.
        if ((metadata.flags & 4) > 0) {
            return true;
        }
        Object current = this.state;
        // Build the spannable lazily on the first emoji found.
        if (((EmojiSpannable) current) == null) {
            // Text that is already Spannable is wrapped directly; other text is first copied into
            // a SpannableString.
            if (text instanceof Spannable) {
                this.state = new EmojiSpannable((Spannable) text);
            } else {
                this.state = new EmojiSpannable(SpannableString.valueOf(text));
            }
        }
        ((SpanFactory) this.owner).getClass();
        ((EmojiSpannable) this.state).setSpan(new GlyphSpan(metadata), start, end, 33);
        return true;
    }

    @Override
    public void onConfirmed() {
        // Starts the stored Intent only while the host activity is alive, so a late confirmation
        // is dropped.
        Activity activity = (Activity) ((ActivityHelper) this.owner).host;
        if (ActivityHelper.isActivityAlive(activity)) {
            activity.startActivity((Intent) this.state);
        }
    }

    @Override // emoji.EmojiSpanCallback
    public Object getResult() {
        return (EmojiSpannable) this.state;
    }

    @Override // flow.ValueStream
    public Object collect(ValueCollector collector, SuspendContinuation continuation) {
        Object outcome = ((ChipGroupOwner) this.state).collect(new TransformingCollector(collector, (Transformer) this.owner), continuation);
        // Passes the suspension marker through unchanged; every other outcome is reported as Unit.
        return outcome == CoroutineSignal.COROUTINE_SUSPENDED ? outcome : UnitValue.INSTANCE;
    }

    public void add(Object value, String name) {
        // Sizes the builder for name, '=' and value; e.g. name "id" and value 42 give "id=42" with
        // capacity 5.
        int length = name.length();
        String text = String.valueOf(value);
        int textLength = text.length();
        String entry = StringUtil.concat(new StringBuilder(length + 1 + textLength), name, "=", text);
        ((ArrayList) this.state).add(entry);
    }

    public Long getLongValue(String key) {
        // One bind argument; the key goes in slot 1.
        RoomQuery statement = RoomQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        statement.bindString(key, 1);
        WorkDatabase_Impl database = (WorkDatabase_Impl) this.state;
        database.b();
        Cursor cursor = database.i(statement);
        try {
            // A missing row and a NULL column both give null, not 0.
            return cursor.moveToFirst() ? !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null : null;
        } finally {
            // Cursor and statement are released even if reading throws.
            cursor.close();
            statement.release();
        }
    }

    public void insertPreference(PreferenceEntry entry) {
        WorkDatabase_Impl database = (WorkDatabase_Impl) this.state;
        database.b();
        database.c();
        try {
            ((DatabaseInitializer) this.owner).insert(entry);
            // Reached only when the insert returns normally; the call in finally runs in every
            // case.
            database.j();
        } finally {
            database.g();
        }
    }

    public void onPitchChanged(float semitones) {
        String[] labels = RMPitchSliderView.PITCH_LABELS;
        // Clamped to -12..12 semitones; e.g. 12 gives 2^(12/12) = 2.0, -12 gives 0.5, 7 gives
        // about 1.498.
        float clamped = Math.min(12.0f, Math.max(-12.0f, semitones));
        // Semitones to a rate ratio; zero maps straight to 1.
        ((RMVolPanInfo) this.state).setPitchRatio(Math.abs(clamped) < 1e-06 ? 1.0f : (float) Math.pow(2.0d, clamped / 12.0f));
        ((STFilterDialogPage2View) this.owner).refreshPitch();
    }

    @Override // app.misc.BillingStateListener
    public void onPurchasesQueried(BillingResult billingResult, List purchases) {
        PurchaseState purchaseState = (PurchaseState) this.state;
        // Any non-zero response code records a failed query with purchased false and ignores the
        // list.
        int responseCode = billingResult.responseCode;
        if (responseCode == 0) {
            Iterator it = purchases.iterator();
            // One valid purchase is enough, though every entry is still checked.
            boolean purchased = false;
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                ((PurchaseVerifier) this.owner).getClass();
                if (PurchaseVerifier.isValidPurchase(purchase)) {
                    purchased = true;
                }
            }
            // All three fields change under the state's lock, so readers see them updated
            // together.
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

    public void onResult(int code, String message, boolean success) {
        ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) this.owner;
        // Released before the result task is posted, not when the UI thread runs it.
        clipProcessDelegate.releaseStream();
        ClipProcessDelegate.postToUi(clipProcessDelegate, new NoiseReductionResultTask(this, success, message, (r2) this.state, code));
    }

    @Override
    public int runInBackground() {
        switch (this.type) {
            case 0:
                // Fill in missing location strings from the stored audio files.
                for (int i = 0; i < ((ArrayList) this.state).size(); i++) {
                    RMAudioListModel model = (RMAudioListModel) ((ArrayList) this.state).get(i);
                    String locationString = model.getLocationString();
                    // Only null or empty location strings are filled, and each filled model is
                    // written back at once.
                    if (locationString == null || locationString.length() == 0) {
                        model.setLocationString(RMFFpegMediInfo.getAudioInfo(EZAudioCutMTAPP.instance.storage.audioDirectory() + "/"
                                + model.getUuid() + "." + model.getFileType()).getRemarkString());
                        EZAudioCutMTAPP.instance.audioListDb().update(model);
                    }
                }
                // Always reports 0, even when no model needed filling.
                return 0;
            default:
                // Maps the import outcome to 0 on success and -1 on failure.
                return AudioImportActivity.importAudio((AudioImportActivity) this.owner, (Uri) this.state) ? 0 : -1;
        }
    }

    @Override
    public void onComplete(int code) {
        switch (this.type) {
            case 0:
                // Refreshes only on a non-zero code and only when the adapter exists.
                if (code != 0) {
                    ActionAdapter actionAdapter = ((AudioListFragment) this.owner).actionAdapter;
                    if (actionAdapter != null) {
                        actionAdapter.refresh();
                        break;
                    }
                }
                break;
            default:
                AudioImportActivity audioImportActivity = (AudioImportActivity) this.owner;
                if (code == 0) {
                    Intent intent = AudioImportActivity.LAUNCH_INTENT;
                    // Sent on success even if the activity is no longer active.
                    Intent broadcast = new Intent("Notice_Insert_AudioFile");
                    audioImportActivity.getApplicationContext().sendBroadcast(broadcast);
                }
                Intent launchIntent = AudioImportActivity.LAUNCH_INTENT;
                if (audioImportActivity.isActive()) {
                    int pending = audioImportActivity.pendingImports;
                    // The counter never drops below zero; the progress view goes GONE once it
                    // reaches zero.
                    if (pending > 0) {
                        pending--;
                        audioImportActivity.pendingImports = pending;
                    }
                    if (audioImportActivity.pendingImports == 0) {
                        audioImportActivity.progressView.setVisibility(8);
                    }
                    if (code == 0) {
                        Toast.makeText(audioImportActivity, audioImportActivity.getString(R.string.save_to_list_succeed), 0).show();
                        // Reloads models outside the recycle bin before refreshing the adapter.
                        audioImportActivity.models = EZAudioCutMTAPP.instance.audioListDb().allModelWithOutInRecycle();
                        audioImportActivity.adapter.refresh();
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
        // Only type 13 renders the pairs; every other type uses Object.toString.
        switch (this.type) {
            case 13:
                // Renders the collected name=value pairs.
                builder = new StringBuilder(100);
                builder.append(this.owner.getClass().getSimpleName());
                builder.append('{');
                int size = ((ArrayList) this.state).size();
                for (int i = 0; i < size; i++) {
                    builder.append((String) ((ArrayList) this.state).get(i));
                    // Separator goes only between entries; e.g. owner class Foo with a=1 and b=2
                    // gives Foo{a=1, b=2}.
                    if (i < size - 1) {
                        builder.append(", ");
                    }
                }
                builder.append('}');
                return builder.toString();
        }
        return super.toString();
    }

    @Override // viewsupport.InsetsListener
    public WindowInsetsState onApplyInsets(View view, WindowInsetsState insetsState) {
        InsetsApplier applier = (InsetsApplier) this.state;
        Insets insets = (Insets) this.owner;
        // Passes a fresh copy, so the applier can change it without altering the owner's insets.
        Insets copy = new Insets();
        copy.left = insets.left;
        copy.top = insets.top;
        copy.right = insets.right;
        copy.bottom = insets.bottom;
        return applier.apply(view, insetsState, copy);
    }

    public AdSession(Object owner, int type, Object state) {
        this.type = type;
        this.owner = owner;
        this.state = state;
    }

    /**
     * The boolean only selects this overload and is not stored.
     */
    public AdSession(int type, Object state, Object owner, boolean unused) {
        this.type = type;
        this.state = state;
        this.owner = owner;
    }

    /**
     * Type 3 form for preference access: state is the database and owner a DatabaseInitializer
     * built on it.
     */
    public AdSession(WorkDatabase_Impl workDatabase) {
        this.type = 3;
        this.state = workDatabase;
        this.owner = new DatabaseInitializer(workDatabase, 1);
    }
}
