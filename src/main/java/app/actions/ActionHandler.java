package app.actions;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.work.impl.WorkDatabase_Impl;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.fc1;
import com.google.android.gms.internal.ads.gc_2;
import com.google.android.gms.internal.ads.vo0;
import com.google.android.gms.internal.play_billing.a3_2;
import com.google.android.gms.internal.play_billing.e3_2;
import com.google.android.gms.internal.play_billing.h3_2;
import com.google.android.gms.internal.play_billing.i3_2;
import com.google.android.gms.internal.play_billing.l3_2;
import com.google.android.gms.internal.play_billing.n3_2;
import com.google.android.gms.internal.play_billing.o3;
import com.google.android.gms.internal.play_billing.p3_2;
import com.google.android.gms.internal.play_billing.s3_2;
import com.google.android.gms.internal.play_billing.t3_2;
import com.google.android.gms.internal.play_billing.t_2;
import com.google.android.gms.internal.play_billing.w2_2;
import com.google.android.gms.internal.play_billing.x2_2;
import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;

import app.ads2.AdEventListener;
import ads.AdAttrs;
import com.google.android.gms.ads.AdSize;
import adlogging.AdLogger;
import animation.AnimatorStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import callbacks.ResultCallback;
import app.audio.ui.MultiActionClickListener;
import app.ralletia.DeferredAction;
import app.ralletia.TaggedHolder;
import app.base.ContextHolder;
import copying.ProjectCopyRequest;
import recovery.CurveInterpolator;
import torlaren.SeparationListener;
import app.dialog.ActivityDialogHolder;
import app.dialog.AdConfig;
import app.dialog.DeferredTask;
import encoding.EncodingKey;
import javax.inject.Provider;
import app.io.FileCopier;
import app.bravinix.handlers.FilterApplyCallback;
import fontload.FontResult;
import filter.ui.FontCallback;
import app.listeners.Delegate;
import jobs.ProcessingJob;
import lambdas.SharedLambda;
import lambdas.SharedRunnable;
import lambdas.SharedSupplier;
import motion.AnimatorEntry;
import posting.StatusRunnable;
import app.audio.clip.ProjectDuplicator;
import app.audio.clip.ResultFlag;
import app.dialogs.DialogHelper;
import billing.PurchaseState;
import androidx.room.RoomSQLiteQuery;
import registry.ListenerRegistry;
import app.common.TaskRunnable;
import ads.AdCallbackToken;
import solver.ArrayBox;
import solver.SizedArrayBox;
import store.ResultHolder;
import store.ResultMapper;
import store.ResultWrapper;
import tasks.ListenerHandle;
import tasks.ListenerSource;
import tasks.ResultCompleter;
import transport.Transport;
import transport.TransportFactory;
import transport.TransportRegistry;
import transportcct.TransportStrategy;
import app.project.PurchaseVerifier;
import workdata.DatabaseInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Multi-purpose handler; {@code kind} selects the role an instance plays and
 * what {@code primary} and {@code secondary} hold.
 */
public final class ActionHandler implements ListenerSource, ResultCallback, SeparationListener, Provider, PurchasesUpdatedListener, FontCallback, AdEventListener {
    public final int kind;
    public Object primary;
    public final Object secondary;

    /**
     * Kind 13 holds two Rects. Every other kind holds a list plus one AnimatorStateListener shared
     * by all animators.
     */
    public ActionHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 13:
                this.primary = new Rect();
                this.secondary = new Rect();
                break;
            default:
                this.primary = new ArrayList();
                this.secondary = new AnimatorStateListener();
                break;
        }
    }

    /**
     * Kind 17, built from XML. Exactly one of adSize (index 0) and supportedAdSizes (index 1) must
     * be present, and adUnitId (index 2) is required. Every failing path recycles the TypedArray
     * before calling AdLogger.fail.
     */
    public ActionHandler(Context context, AttributeSet attributeSet) {
        this.kind = 17;
        TypedArray obtainAttributes = context.getResources().obtainAttributes(attributeSet, AdAttrs.styleable);
        String string = obtainAttributes.getString(1);
        String string2 = obtainAttributes.getString(0);
        boolean hasAdSize = !TextUtils.isEmpty(string2);
        boolean hasSupportedSizes = !TextUtils.isEmpty(string);
        if (hasAdSize && !hasSupportedSizes) {
            this.primary = parseAdSizes(string2);
        } else if (hasAdSize || !hasSupportedSizes) {
            // Reached when both attributes are set or neither is.
            if (hasAdSize && hasSupportedSizes) {
                obtainAttributes.recycle();
                AdLogger.fail("Either XML attribute \"adSize\" or XML attribute \"supportedAdSizes\" should be specified, but not both.");
                throw null;
            }
            obtainAttributes.recycle();
            AdLogger.fail("Required XML attribute \"adSize\" was missing.");
            throw null;
        } else {
            this.primary = parseAdSizes(string);
        }
        // The unit id must be read before recycle(), since a recycled TypedArray must not be read
        // again.
        this.secondary = obtainAttributes.getString(2);
        obtainAttributes.recycle();
        if (TextUtils.isEmpty((CharSequence) this.secondary)) {
            AdLogger.fail("Required XML attribute \"adUnitId\" was missing.");
            throw null;
        }
    }

    /**
     * Parses a comma-separated list of ad sizes; whitespace around commas is ignored. Each entry
     * is either "WxH" (x in either case) or one of the named constants. One bad entry rejects the
     * whole list with null; no partial result is returned.
     */
    public static AdSize[] parseAdSizes(String str) {
        AdSize adSize;
        String[] split = str.split("\\s*,\\s*");
        int length = split.length;
        AdSize[] adSizeArr = new AdSize[length];
        for (int i = 0; i < split.length; i++) {
            String trim = split[i].trim();
            if (trim.matches("^(\\d+|FULL_WIDTH)\\s*[xX]\\s*(\\d+|AUTO_HEIGHT)$")) {
                // Splitting on [xX] yields exactly two parts because neither FULL_WIDTH nor
                // AUTO_HEIGHT contains an x. A keyword containing x would break this split.
                String[] split2 = trim.split("[xX]");
                split2[0] = split2[0].trim();
                split2[1] = split2[1].trim();
                // The regex admits any run of digits, so a value too large for an int, such as
                // "99999999999x50", fails here and not at the match.
                try {
                    // FULL_WIDTH maps to width -1 and AUTO_HEIGHT to height -2. For example,
                    // "320x50" gives (320, 50) and "FULL_WIDTH x AUTO_HEIGHT" gives (-1, -2).
                    adSize = new AdSize("FULL_WIDTH".equals(split2[0]) ? -1 : Integer.parseInt(split2[0]), "AUTO_HEIGHT".equals(split2[1]) ? -2 : Integer.parseInt(split2[1]));
                } catch (NumberFormatException unused) {
                    AdLogger.fail("Could not parse XML attribute \"adSize\": ".concat(trim));
                    return null;
                }
            } else if ("BANNER".equals(trim)) {
                adSize = AdSize.BANNER;
            } else if ("LARGE_BANNER".equals(trim)) {
                adSize = AdSize.LARGE_BANNER;
            } else if ("FULL_BANNER".equals(trim)) {
                adSize = AdSize.FULL_BANNER;
            } else if ("LEADERBOARD".equals(trim)) {
                adSize = AdSize.LEADERBOARD;
            } else if ("MEDIUM_RECTANGLE".equals(trim)) {
                adSize = AdSize.MEDIUM_RECTANGLE;
            } else if ("SMART_BANNER".equals(trim)) {
                adSize = AdSize.SMART_BANNER;
            } else if ("WIDE_SKYSCRAPER".equals(trim)) {
                adSize = AdSize.WIDE_SKYSCRAPER;
            } else if ("FLUID".equals(trim)) {
                adSize = AdSize.FLUID;
            } else if ("ICON".equals(trim)) {
                adSize = AdSize.ICON;
            } else {
                AdLogger.fail("Could not parse XML attribute \"adSize\": ".concat(trim));
                return null;
            }
            adSizeArr[i] = adSize;
        }
        // An input made only of commas and spaces, such as " , ", splits to an empty array because
        // String.split drops trailing empty strings. That case is rejected here. An empty string
        // gives [""] and fails in the loop instead.
        if (length != 0) {
            return adSizeArr;
        }
        AdLogger.fail("Could not parse XML attribute \"adSize\": ".concat(str));
        return null;
    }

    /**
     * The unlock flag is set before the task runs or is posted, so the task sees it. The task runs
     * inline on the main thread and is posted to the main handler from any other thread.
     */
    @Override
    public void postRun() {
        ((AdConfig) this.secondary).unlockedForSession = true;
        ActivityDialogHolder activityDialogHolder = (ActivityDialogHolder) this.primary;
        AdCallbackToken adCallbackToken = new AdCallbackToken(26);
        DeferredTask deferredTask = new DeferredTask(activityDialogHolder, 0, adCallbackToken);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deferredTask.run();
        } else {
            ActivityDialogHolder.mainHandler.post(deferredTask);
        }
    }

    /**
     * Maps progress 0..1 onto 0.1..1.0; for example, 0.5 becomes 0.55. The controller is called
     * only when the value moves more than 0.001 from the last reported one, which limits callbacks
     * for tiny steps.
     */
    @Override
    public void onProgress(float progress) {
        ProjectDuplicator projectDuplicator = (ProjectDuplicator) ((vo0) this.secondary).y;
        float scaled = (progress * 0.9f) + 0.1f;
        ((float[]) projectDuplicator.mainHandler)[0] = scaled;
        if (Math.abs(scaled - ((float[]) projectDuplicator.listeners)[0]) > 0.001f) {
            float reported = ((float[]) projectDuplicator.mainHandler)[0];
            ((float[]) projectDuplicator.listeners)[0] = reported;
            ((ActionController) projectDuplicator.idSource).onProgress(reported);
        }
    }

    /**
     * Every animator gets the same shared listener, and each call appends one entry to the list.
     */
    public void addAnimatorListener(ValueAnimator valueAnimator) {
        AnimatorEntry entry = new AnimatorEntry(16);
        valueAnimator.addListener((AnimatorStateListener) this.secondary);
        ((ArrayList) this.primary).add(entry);
    }

    /**
     * Order matters here. The controller is told first, the active task is cleared, and then the
     * file at primary is deleted.
     */
    @Override
    public void onComplete(Boolean success, String[] inputs, String[] outputs) {
        ((ActionController) ((ProjectDuplicator) ((vo0) this.secondary).y).idSource).onComplete(success, inputs, outputs);
        ((ProcessingJob) ((ProjectDuplicator) ((vo0) this.secondary).y).executor).activeTask = null;
        File file = new File((String) this.primary);
        if (file.exists()) {
            file.delete();
        }
        Delegate delegate = EZAudioCutMTAPP.instance.storage;
        String str = (String) this.primary;
        if (str != null) {
            if (str.contains(((EZAudioCutMTAPP) delegate.target).getExternalCacheDir().getAbsolutePath())) {
                String str2 = (String) this.primary;
                // 47 is '/'. For a path like "<cache>/abc/out.wav", this removes "<cache>/abc",
                // but only for files under the external cache dir.
                FileCopier.removeDirectory(new File(str2.substring(0, str2.lastIndexOf(47))));
            }
        }
    }

    /**
     * Scans children from index from toward to, with to excluded, in either direction. The first
     * child matching preferredFlags is returned at once. Otherwise the result is the last child
     * matching acceptableFlags, or null. A flag value of 0 skips that test.
     */
    public View findViewInRange(int from, int to, int preferredFlags, int acceptableFlags) {
        LayoutManagerHelper layoutManagerHelper = (LayoutManagerHelper) this.primary;
        int parentStart = layoutManagerHelper.getParentStart();
        int parentEnd = layoutManagerHelper.getParentEnd();
        int step = to > from ? 1 : -1;
        View acceptable = null;
        while (from != to) {
            View child = layoutManagerHelper.getChildAt(from);
            int childStart = layoutManagerHelper.getChildStart(child);
            int childEnd = layoutManagerHelper.getChildEnd(child);
            // The same ViewScrollState is overwritten for each child, so its fields only hold the
            // most recent check.
            ViewScrollState viewScrollState = (ViewScrollState) this.secondary;
            viewScrollState.parentStart = parentStart;
            viewScrollState.parentEnd = parentEnd;
            viewScrollState.childStart = childStart;
            viewScrollState.childEnd = childEnd;
            if (preferredFlags != 0) {
                viewScrollState.flags = preferredFlags;
                if (viewScrollState.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                viewScrollState.flags = acceptableFlags;
                if (viewScrollState.matches()) {
                    acceptable = child;
                }
            }
            from += step;
        }
        return acceptable;
    }

    /**
     * Returns the ids of work specs that list str as a prerequisite. A null str binds SQL NULL,
     * which matches no row under "=", so the result is empty. The cursor and query are released in
     * finally even if reading fails.
     */
    public ArrayList getDependentWorkIds(String str) {
        WorkDatabase_Impl workDatabase_Impl = (WorkDatabase_Impl) this.primary;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        workDatabase_Impl.assertNotSuspendingTransaction();
        Cursor cursor = workDatabase_Impl.query(query);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public boolean checkViewFits(View view) {
        LayoutManagerHelper layoutManagerHelper = (LayoutManagerHelper) this.primary;
        int parentStart = layoutManagerHelper.getParentStart();
        int parentEnd = layoutManagerHelper.getParentEnd();
        int childStart = layoutManagerHelper.getChildStart(view);
        int childEnd = layoutManagerHelper.getChildEnd(view);
        ViewScrollState viewScrollState = (ViewScrollState) this.secondary;
        viewScrollState.parentStart = parentStart;
        viewScrollState.parentEnd = parentEnd;
        viewScrollState.childStart = childStart;
        viewScrollState.childEnd = childEnd;
        viewScrollState.flags = 24579;
        return viewScrollState.matches();
    }

    /**
     * Builds a new ResultWrapper on every call and takes a fresh value from the primary provider
     * each time; nothing is cached.
     */
    @Override
    public Object get() {
        SharedSupplier wallClock = new SharedSupplier(23);
        SharedLambda uptimeClock = new SharedLambda(22);
        Object schema = ((Provider) this.primary).get();
        Provider packageName = (Provider) this.secondary;
        return new ResultWrapper(wallClock, uptimeClock, ResultMapper.DEFAULT, (ResultHolder) schema, packageName);
    }

    /**
     * Kind 2 holds the registry in primary and the completer in secondary. Other kinds hold them
     * the other way round, with the completer in primary.
     */
    @Override
    public void removeListener(ListenerHandle listenerHandle) {
        switch (this.kind) {
            case 2:
                ListenerRegistry listenerRegistry = (ListenerRegistry) this.primary;
                ResultCompleter resultCompleter = (ResultCompleter) this.secondary;
                synchronized (listenerRegistry.lock) {
                    listenerRegistry.listeners.remove(resultCompleter);
                }
                return;
            default:
                ((fc1) this.secondary).b.remove((ResultCompleter) this.primary);
                return;
        }
    }

    /**
     * Response code 0 counts as success, and the result is true if any purchase passes
     * verification; an empty list gives success with false. Any other code reports failure with
     * false. Both flags are set under the state's lock before setPurchased.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        PurchaseState purchaseState = (PurchaseState) this.primary;
        if (billingResult.getResponseCode() == 0) {
            boolean hasPurchase = false;
            for (Purchase purchase : (List<Purchase>) list) {
                if (PurchaseVerifier.isValidPurchase(purchase)) {
                    hasPurchase = true;
                }
            }
            synchronized (purchaseState) {
                purchaseState.queried = true;
                purchaseState.succeeded = true;
                purchaseState.setPurchased(hasPurchase);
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
     * Action 0 opens a dialog for the clip, 1 duplicates it, 2 moves it to the recycle bin and 3
     * exports it. Any other value does nothing.
     */
    public void onDialogAction(int i) {
        if (((ClipListFragment) this.secondary).getActivity() != null) {
            ArrayList clips = ((ClipListFragment) this.secondary).clipList;
            if (clips == null) {
                return;
            }
            // The clip is found again by model, not by a stored position, because the list can
            // change after the menu opened. A clip that is no longer present makes the action a
            // no-op.
            int indexOf = clips.indexOf((RMClipListModel) this.primary);
            if (indexOf < 0) {
                return;
            }
            if (i == 0) {
                ClipListFragment clipListFragment = (ClipListFragment) this.secondary;
                FragmentActivity activity = clipListFragment.getActivity();
                if (activity != null) {
                    DialogHelper.show(activity, new DeferredAction(clipListFragment, indexOf, 2));
                }
            } else if (i == 1) {
                ClipListFragment clipListFragment2 = (ClipListFragment) this.secondary;
                FragmentActivity activity2 = clipListFragment2.getActivity();
                ProjectDuplicator duplicator = clipListFragment2.getDuplicator();
                if (activity2 != null && duplicator != null) {
                    AtomicInteger counter = (AtomicInteger) duplicator.counter;
                    // Only one duplicate runs at a time. The request is ignored while the counter
                    // is above zero.
                    if (counter.get() <= 0 && clipListFragment2.clipList != null && indexOf >= 0 && indexOf < clipListFragment2.clipList.size()) {
                        RMClipListModel rMClipListModel2 = (RMClipListModel) clipListFragment2.clipList.get(indexOf);
                        String uuid = rMClipListModel2.getUuid();
                        String copyName = new StringBuilder(rMClipListModel2.getFileName()).append(clipListFragment2.getString(R.string.cpoy_name)).toString();
                        ((AtomicLong) duplicator.idSource).getAndIncrement();
                        String uuid2 = UUID.randomUUID().toString();
                        // Only accept a plain uuid, not one that could point outside the project folder
                        if (uuid != null && uuid.length() > 0 && uuid.indexOf(47) < 0 && uuid.indexOf(92) < 0 && !".".equals(uuid) && !"..".equals(uuid)) {
                            ProjectCopyRequest projectCopyRequest = new ProjectCopyRequest();
                            projectCopyRequest.sourceUuid = uuid;
                            projectCopyRequest.newUuid = uuid2;
                            projectCopyRequest.newName = copyName;
                            // The counter is raised before posting and submitting, so a second tap
                            // fails the counter check at the top. If the executor rejects the
                            // task, the counter is lowered again and a failed result is posted in
                            // place of the copy.
                            counter.incrementAndGet();
                            ((Handler) duplicator.mainHandler).post(new app.audio.clip.TaskRunnable(0, duplicator));
                            try {
                                ((ExecutorService) duplicator.executor).execute(new TaskRunnable(duplicator, 19, projectCopyRequest));
                            } catch (RejectedExecutionException e) {
                                counter.decrementAndGet();
                                Log.e("RMProjectDuplicate", "Project duplicate executor rejected task", e);
                                ResultFlag resultFlag = new ResultFlag(false);
                                ((Handler) duplicator.mainHandler).post(new TaskRunnable(duplicator, 21, resultFlag));
                            }
                        } else {
                            ResultFlag resultFlag2 = new ResultFlag(false);
                            ((Handler) duplicator.mainHandler).post(new TaskRunnable(duplicator, 21, resultFlag2));
                        }
                        // The count shown is 1 after a submitted copy and 0 after a refused or
                        // rejected one.
                        clipListFragment2.showDuplicateCount(counter.get());
                    }
                }
            } else if (i == 2) {
                ClipListFragment clipListFragment3 = (ClipListFragment) this.secondary;
                if (indexOf < clipListFragment3.clipList.size()) {
                    RMClipListModel rMClipListModel3 = (RMClipListModel) clipListFragment3.clipList.get(indexOf);
                    // This is a soft delete. The row is kept, marked recycled with a delete date,
                    // and only the in-memory list entry is dropped. The list removal comes before
                    // the adapter notification so both agree on the index.
                    rMClipListModel3.setRecycle(true);
                    rMClipListModel3.setDeleteDate(new Date());
                    EZAudioCutMTAPP.instance.getClipsDao().update(rMClipListModel3);
                    clipListFragment3.clipList.remove(indexOf);
                    clipListFragment3.adapter.notifyItemRemoved(indexOf);
                    clipListFragment3.updateEmptyView();
                }
            } else if (i == 3) {
                ClipListFragment clipListFragment4 = (ClipListFragment) this.secondary;
                if (indexOf < clipListFragment4.clipList.size()) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add((RMClipListModel) clipListFragment4.clipList.get(indexOf));
                    clipListFragment4.shareClips(arrayList);
                }
            }
        }
    }

    /**
     * Adds a new delay panel to the overlay container and shows it. Stored delay settings are
     * applied whenever present, and the enable flag is set separately.
     */
    public void showDelayDialog(int i) {
        RMRuomu.FxS();
        BraviNixActivity braviNixActivity = (BraviNixActivity) ((MTTrackControl) this.secondary).getContext();
        RMDelaySettingView rMDelaySettingView = new RMDelaySettingView(((MTTrackControl) this.secondary).getContext());
        RMVolPanInfo rMVolPanInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        FrameLayout frameLayout = braviNixActivity.overlayContainer;
        frameLayout.addView(rMDelaySettingView);
        frameLayout.setVisibility(View.VISIBLE);
        rMDelaySettingView.closeButton.setOnClickListener(new MultiActionClickListener(4, frameLayout, rMDelaySettingView, false));
        RMDelayFilterInfo delayInfo = rMVolPanInfo.getDelayParm(i);
        boolean enabled = rMVolPanInfo.isDelayEnabled(i);
        if (delayInfo != null) {
            rMDelaySettingView.setDelayInfo(delayInfo);
        }
        rMDelaySettingView.setDelayEnable(enabled);
        rMDelaySettingView.setDelegate(new CurveInterpolator(this, rMVolPanInfo, i, frameLayout, rMDelaySettingView));
    }

    /**
     * Adds a new EQ panel to the overlay container. When EQ is off for index i, the panel starts
     * with null, not with the stored settings.
     */
    public void showEqDialog(int i) {
        RMRuomu.FxS();
        BraviNixActivity braviNixActivity = (BraviNixActivity) ((MTTrackControl) this.secondary).getContext();
        RMEQSettingView rMEQSettingView = new RMEQSettingView(((MTTrackControl) this.secondary).getContext());
        RMVolPanInfo rMVolPanInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        FrameLayout frameLayout = braviNixActivity.overlayContainer;
        frameLayout.addView(rMEQSettingView);
        frameLayout.setVisibility(View.VISIBLE);
        rMEQSettingView.closeButton.setOnClickListener(new MultiActionClickListener(2, frameLayout, rMEQSettingView, false));
        RMEQFilterInfo eqInfo = rMVolPanInfo.getEQParm(i);
        if (rMVolPanInfo.isEQEnabled(i)) {
            rMEQSettingView.setCurInfo(eqInfo);
        } else {
            rMEQSettingView.setCurInfo(null);
        }
        rMEQSettingView.setListener(new FilterApplyCallback(this, rMVolPanInfo, i));
    }

    /**
     * Adds a new reverb panel to the overlay container. When reverb is off for index i, the panel
     * starts with null, not with the stored settings.
     */
    public void showReverbDialog(int i) {
        RMRuomu.FxS();
        BraviNixActivity braviNixActivity = (BraviNixActivity) ((MTTrackControl) this.secondary).getContext();
        RMReverbSettingView rMReverbSettingView = new RMReverbSettingView(((MTTrackControl) this.secondary).getContext());
        RMVolPanInfo rMVolPanInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        FrameLayout frameLayout = braviNixActivity.overlayContainer;
        frameLayout.addView(rMReverbSettingView);
        frameLayout.setVisibility(View.VISIBLE);
        rMReverbSettingView.closeButton.setOnClickListener(new MultiActionClickListener(3, frameLayout, rMReverbSettingView, false));
        RMReverbFilterInfo reverbInfo = rMVolPanInfo.getReverbParm(i);
        if (rMVolPanInfo.isReverbEnabled(i)) {
            rMReverbSettingView.setCurInfo(reverbInfo);
        } else {
            rMReverbSettingView.setCurInfo(null);
        }
        rMReverbSettingView.setListener(new FilterApplyCallback(this, rMVolPanInfo, i));
    }

    /**
     * Status 0 delivers the typeface; any other status is passed on as is. Both go through the
     * handler in secondary, never inline.
     */
    public void onFontRetrieved(FontResult fontResult) {
        Handler handler = (Handler) this.secondary;
        TaggedHolder taggedHolder = (TaggedHolder) this.primary;
        int status = fontResult.status;
        if (status == 0) {
            handler.post(new SharedRunnable(14, taggedHolder, fontResult.typeface, false));
        } else {
            handler.post(new StatusRunnable(taggedHolder, status, 11));
        }
    }

    /**
     * Every logging method catches any Throwable and only records it under "BillingLogger", so a
     * logging failure never reaches the caller.
     */
    public void logEvent(x2_2 event) {
        try {
            logWithClient(event, (i3_2) this.primary);
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logEventWithCode(x2_2 event, int code, long elapsed) {
        try {
            h3_2 clientBuilder = (h3_2) ((i3_2) this.primary).l();
            clientBuilder.b();
            i3_2.C((i3_2) clientBuilder.x, code);
            i3_2 clientInfo = (i3_2) clientBuilder.a();
            // The code is stored back into primary, so it applies to every later log call. The
            // elapsed value below is applied only to a copy for this one event.
            this.primary = clientInfo;
            if (elapsed != 0) {
                h3_2 elapsedBuilder = (h3_2) clientInfo.l();
                elapsedBuilder.b();
                i3_2.E((i3_2) elapsedBuilder.x, elapsed);
                clientInfo = (i3_2) elapsedBuilder.a();
            }
            logWithClient(event, clientInfo);
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * Sets the enabled flag in the event's details. If rebuilding the event fails, nothing is
     * logged. Elapsed is attached only when non-zero and only for this call.
     */
    public void logAcknowledged(x2_2 event, long elapsed, boolean enabled) {
        x2_2 updatedEvent;
        try {
            w2_2 eventBuilder = (w2_2) event.l();
            l3_2 detailsBuilder = (l3_2) event.u().l();
            detailsBuilder.b();
            n3_2.q((n3_2) detailsBuilder.x, enabled);
            eventBuilder.b();
            x2_2.p((x2_2) eventBuilder.x, (n3_2) detailsBuilder.a());
            updatedEvent = (x2_2) eventBuilder.a();
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
            return;
        }
        i3_2 clientInfo = (i3_2) this.primary;
        try {
            if (elapsed != 0) {
                h3_2 elapsedBuilder = (h3_2) clientInfo.l();
                elapsedBuilder.b();
                i3_2.E((i3_2) elapsedBuilder.x, elapsed);
                clientInfo = (i3_2) elapsedBuilder.a();
            }
            logWithClient(updatedEvent, clientInfo);
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logExtendedEvent(x2_2 event, int code, long elapsed, boolean enabled) {
        x2_2 updatedEvent;
        try {
            h3_2 clientBuilder = (h3_2) ((i3_2) this.primary).l();
            clientBuilder.b();
            i3_2.C((i3_2) clientBuilder.x, code);
            // As in logEventWithCode, the code persists in primary while elapsed affects only this
            // event.
            this.primary = (i3_2) clientBuilder.a();
            w2_2 eventBuilder = (w2_2) event.l();
            l3_2 detailsBuilder = (l3_2) event.u().l();
            detailsBuilder.b();
            n3_2.q((n3_2) detailsBuilder.x, enabled);
            eventBuilder.b();
            x2_2.p((x2_2) eventBuilder.x, (n3_2) detailsBuilder.a());
            updatedEvent = (x2_2) eventBuilder.a();
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
            return;
        }
        i3_2 clientInfo = (i3_2) this.primary;
        try {
            if (elapsed != 0) {
                h3_2 elapsedBuilder = (h3_2) clientInfo.l();
                elapsedBuilder.b();
                i3_2.E((i3_2) elapsedBuilder.x, elapsed);
                clientInfo = (i3_2) elapsedBuilder.a();
            }
            logWithClient(updatedEvent, clientInfo);
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logResponse(e3_2 response) {
        try {
            o3 logBuilder = p3_2.q();
            logBuilder.c((i3_2) this.primary);
            logBuilder.b();
            p3_2.t((p3_2) logBuilder.x, response);
            ((gc_2) this.secondary).s((p3_2) logBuilder.a());
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 16:
                SizedArrayBox sizedArrayBox = (SizedArrayBox) this.primary;
                String str = "[ ";
                if (sizedArrayBox != null) {
                    // Reads exactly 9 values, so the box must hold at least 9.
                    for (int i = 0; i < 9; i++) {
                        str = new StringBuilder(str).append(((SizedArrayBox) this.primary).values[i]).append(" ").toString();
                    }
                }
                return new StringBuilder(str).append("] ").append((SizedArrayBox) this.primary).toString();
            default:
                return super.toString();
        }
    }

    public void logSkuDetails(s3_2 details) {
        try {
            gc_2 logger = (gc_2) this.secondary;
            o3 logBuilder = p3_2.q();
            logBuilder.c((i3_2) this.primary);
            logBuilder.b();
            p3_2.v((p3_2) logBuilder.x, details);
            logger.s((p3_2) logBuilder.a());
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * A null history logs nothing.
     */
    public void logPurchaseHistory(t3_2 history) {
        if (history == null) {
            return;
        }
        try {
            o3 logBuilder = p3_2.q();
            logBuilder.c((i3_2) this.primary);
            logBuilder.b();
            p3_2.p((p3_2) logBuilder.x, history);
            ((gc_2) this.secondary).s((p3_2) logBuilder.a());
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * A null event logs nothing.
     */
    public void logWithClient(x2_2 event, i3_2 clientInfo) {
        if (event == null) {
            return;
        }
        try {
            o3 logBuilder = p3_2.q();
            logBuilder.c(clientInfo);
            logBuilder.b();
            p3_2.r((p3_2) logBuilder.x, event);
            ((gc_2) this.secondary).s((p3_2) logBuilder.a());
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logEventType(a3_2 eventType, i3_2 clientInfo) {
        try {
            o3 logBuilder = p3_2.q();
            logBuilder.c(clientInfo);
            logBuilder.b();
            p3_2.s((p3_2) logBuilder.x, eventType);
            ((gc_2) this.secondary).s((p3_2) logBuilder.a());
        } catch (Throwable e) {
            t_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    @Override
    public void onPrepared(boolean prepared) {
        ((ActionController) ((ProjectDuplicator) ((vo0) this.secondary).y).idSource).onPrepared(prepared);
    }

    /**
     * Kind 1. The handler is bound to the main looper, so work posted through it runs on the main
     * thread.
     */
    public ActionHandler(ContextHolder appContext) {
        this.kind = 1;
        this.secondary = new Handler(Looper.getMainLooper());
        this.primary = appContext;
    }

    /**
     * Kind 0. The scroll state starts with no flags; each check sets them before matching.
     */
    public ActionHandler(LayoutManagerHelper layoutManagerHelper) {
        this.kind = 0;
        this.primary = layoutManagerHelper;
        ViewScrollState viewScrollState = new ViewScrollState();
        viewScrollState.flags = 0;
        this.secondary = viewScrollState;
    }

    public ActionHandler(WorkDatabase_Impl workDatabase_Impl) {
        this.kind = 4;
        this.primary = workDatabase_Impl;
        this.secondary = new DatabaseInitializer(workDatabase_Impl, 0);
    }

    /**
     * Kind 16 sets only secondary, so primary stays null and toString prints only the brackets and
     * "null" until primary is assigned.
     */
    public ActionHandler(ArrayBox arrayBox) {
        this.kind = 16;
        this.secondary = arrayBox;
    }

    /**
     * Kind 11. Any failure while setting up the transport, including a factory without the "proto"
     * encoding, is caught and sets the logger's w flag, so this constructor never throws.
     */
    public ActionHandler(Context context, i3_2 clientInfo) {
        this.kind = 11;
        gc_2 logger = new gc_2();
        try {
            TransportRegistry.initialize(context);
            TransportFactory factory = TransportRegistry.getInstance().newFactory(TransportStrategy.DEFAULT);
            EncodingKey encodingKey = new EncodingKey("proto");
            SharedLambda transformer = new SharedLambda(24);
            Set set = factory.encodings;
            if (set.contains(encodingKey)) {
                logger.x = new Transport(factory.encoder, encodingKey, transformer, factory.registry);
            } else {
                // This exception is caught just below; it only routes the unsupported-encoding
                // case into the same flag.
                throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", encodingKey, set));
            }
        } catch (Throwable unused) {
            logger.w = true;
        }
        this.secondary = logger;
        this.primary = clientInfo;
    }

    /**
     * Stores obj in primary and obj2 in secondary.
     */
    public ActionHandler(Object obj, int i, Object obj2) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * Note the reversed order compared with the three-argument constructor: obj goes to secondary
     * and obj2 to primary.
     */
    public ActionHandler(int i, Object obj, Object obj2, boolean z) {
        this.kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }
}
