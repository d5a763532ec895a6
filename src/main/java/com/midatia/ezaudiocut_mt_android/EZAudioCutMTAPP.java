/*
 * Sets up the shared application object. onCreate loads the native libraries, publishes itself as
 * instance, and restores the stored purchase flags and check dates. It also points the project,
 * stream and download layers at their folders and settings, then creates the ad holder and
 * activity tracker. Other classes reach this state through the static instance field, for example
 * the DAO getters and the launchReady flag. Its onStateChanged(source, event) callback checks free internal
 * storage on ON_RESUME: low space posts a notice to the main-thread handler, and otherwise users
 * without a purchase may be offered an app-open ad once several throttling checks pass.
 */
package com.midatia.ezaudiocut_mt_android;

import appcallbacks.ActivityCallbacks;
import app.bravinix.handlers.BraviNixMessageCallback;

import app.ads.AdManager;

import billing.BillingHelper;
import app.project.OpenedProject;

import actions.PanActionCallback;

import userinfo.SessionHelper;

import touch.PanTouchHelper;

import tasks.TaskQueue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import bin.ghost.BaseApplication;

import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMClipsListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMDataBaseHelper;
import com.midatia.ezaudiocut_mt_android.ui.common.ActivityTracker;
import app.listeners.Delegate;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import dimen.DimenUtil;

import internal.tasks.ActionRunnable;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class EZAudioCutMTAPP extends BaseApplication implements LifecycleEventObserver {

    /**
     * Set in onCreate only after every native library has loaded and RMAudioFileEx.init() has run,
     * so it stays null if a load fails; the DAO getters and the resume handler read it rather than
     * this.
     */
    public static EZAudioCutMTAPP instance;
    public RMAudioListModelDAO audioDao = null;
    public RMClipsListModelDAO clipsDao = null;
    public worker.SeekBarListener seekBarListener;
    public BillingHelper billingHelper;
    /** Checks the store for the user's purchases again (the purchase screen's restore button). */
    public app.project.PurchaseVerifier purchaseVerifier;
    /**
     * Read by LaunchSreenActvity: true makes it post its launch task on the main thread after 500
     * ms, and false makes it run the task on a new thread.
     */
    public volatile boolean launchReady = false;
    public ActivityTracker activityTracker;
    public TaskQueue workQueue;
    public OpenedProject editState;
    public SessionHelper userInfo;
    /**
     * Created in onCreate with this application as its context; it supplies the storage root, and
     * its context field is cast back to EZAudioCutMTAPP to look up the audio_asset folder.
     */
    public Delegate storage = null;
    public boolean loaded = false;
    public boolean enabled = true;
    /**
     * Guard used by initAds so that only the first call can start an ad load.
     */
    public boolean adsInitialized = false;
    /** Set when a project duplicate adds a row to the clip list (app.common.TaskRunnable 21). */
    public volatile boolean clipListChanged;
    /**
     * Messages sent here, such as the low-space notice from the resume handler, are processed on
     * the main thread by the BraviNixMessageCallback(2) callback given at construction.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper(), new BraviNixMessageCallback(2));

    public EZAudioCutMTAPP() {
        super(0);
    }

    /**
     * Loads one native library by name; on failure it logs the original error and throws a new
     * UnsatisfiedLinkError whose message joins the library name and the original message, which
     * aborts onCreate.
     */
    public static void loadNativeLibrary(String str) {
        try {
            System.loadLibrary(str);
        } catch (UnsatisfiedLinkError error) {
            String errorMessage = new StringBuilder("loadLibrary failed: ").append(str).append(", ")
                    .append(error.getMessage())
                    .toString();
            Log.e("EZAudioCutMTAPP", errorMessage, error);
            throw new UnsatisfiedLinkError(errorMessage);
        }
    }

    /**
     * Logs every event and its source but acts only on ON_RESUME; unknown or sufficient free space
     * leads to the ad branch, while low space leads only to the notice.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Log.d("Lifecycle Event", event.toString());
        Log.d("Lifecycle source", source.toString());
        if (event == Lifecycle.Event.ON_RESUME) {
            // -1 marks free space as unknown and stays so when StatFs rejects the path; the
            // low-space test below then fails because it requires a positive value.
            long freeSpace = -1;
            File path = Environment.getDataDirectory();
            try {
                StatFs stats = new StatFs(path.getPath());
                // Worked example: 4096-byte blocks times 500000 available blocks gives 2048000000
                // bytes, which is below the 2147483648-byte limit, so the notice is posted.
                freeSpace = stats.getBlockSizeLong() * stats.getAvailableBlocksLong();
                Log.d("Free Sapce", "blockSize : " + stats.getBlockSizeLong() + ";   availableBlocks : " + stats.getAvailableBlocksLong() + ";     result : " + freeSpace + ";");
                Log.d("Free Sapce", "result : " + (freeSpace / 1e9) + "GB;");
            } catch (IllegalArgumentException e) {
                // free space stays unknown
            }
            // warn when less than 2 GB are left
            if (freeSpace > 0 && freeSpace < 2048L * 1024 * 1024) {
                // The notice text travels in the message data under the key title, with what set
                // to 20001, for the handler callback to pick up.
                String title = getString(R.string.free_space_low_notice);
                Message msg = new Message();
                msg.what = 20001;
                Bundle b = new Bundle();
                b.putString("title", title);
                msg.setData(b);
                mainHandler.sendMessage(msg);
            } else {
                // Every condition must hold to reach the show attempt: holder and billingHelper
                // present, no purchase, ready flag set, a last shown time at least 60 s old, a
                // tracked current activity and an appOpenAd. A null lastShownTime skips
                // everything.
                AdManager adHolder = AdManager.getInstance();
                if (adHolder != null && instance.billingHelper != null) {
                    boolean isPurchased = instance.billingHelper.isPurchased();
                    if (!isPurchased && AdManager.sdkInitialized) {
                        Date date = new Date();
                        Date last = adHolder.startTime;
                        // Example: with the ad last shown at 60000 ms and now at 119999 ms, the
                        // attempt is skipped; at 120000 ms the <= test passes.
                        if (last != null && last.getTime() + 60 * 1000 <= date.getTime()) {
                            if (instance.activityTracker != null) {
                                ActivityTracker tracker = instance.activityTracker;
                                Activity currentActivity = null;
                                if (tracker.activityRef != null) {
                                    currentActivity = tracker.activityRef.get();
                                }
                                if (currentActivity != null) {
                                    if (adHolder.consent != null) {
                                        permission.PermissionManager completeListener = new permission.PermissionManager(5);
                                        app.ads2.AppOpenAdManager adManager = adHolder.consent;
                                        // A second 60 s throttle, this time on the manager's
                                        // loadTime and with a strict <, so exactly 60 s after
                                        // loadTime still logs the refusal.
                                        if (adManager.dismissTime + 60 * 1000 < new Date().getTime()) {
                                            if (adManager.isShowingAd) {
                                                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                                            } else if (adManager.appOpenAd != null && new Date().getTime() - adManager.loadTime < (long) 1000 * 3600 * 4) {
                                                // The ad is used only if it was loaded less than
                                                // 14400000 ms (4 hours) ago. The callback is
                                                // attached and showing is set before b is called, so
                                                // a further resume sees showing true and only logs.
                                                adManager.appOpenAd.b.w = new app.ads2.FullScreenCallback(adManager, completeListener, currentActivity);
                                                adManager.isShowingAd = true;
                                                adManager.appOpenAd.b(currentActivity);
                                            } else {
                                                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                                                // For a missing or stale ad, the manager's
                                                // a(currentActivity) is called after logging instead
                                                // of showing anything.
                                                adManager.loadAd(currentActivity);
                                            }
                                        } else {
                                            Log.d("AppOpenAdManager", "Can't show while last show within " + 60 + " sec");
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All libraries load before RMAudioFileEx.init() and everything else below; the first
        // failure throws out of onCreate.
        loadNativeLibrary("AudioEnergyLib");
        loadNativeLibrary("ObjCoreLib");
        loadNativeLibrary("RMFFMpegLib");
        loadNativeLibrary("RMFilterLib");
        loadNativeLibrary("RMNNRLib");
        loadNativeLibrary("lamemp3");
        loadNativeLibrary("RMWavFileLib");
        loadNativeLibrary("RMAudioProcessLib");
        loadNativeLibrary("RMVocalRemoveLib");
        loadNativeLibrary("RMRuomuLib");
        loadNativeLibrary("libFLAC");
        loadNativeLibrary("RMAubioLib");
        loadNativeLibrary("RMAudioLib");
        loadNativeLibrary("RMTagLib");
        loadNativeLibrary("TinyXML2Lib");
        RMAudioFileEx.init();
        instance = this;
        workQueue = new TaskQueue(19);
        storage = new Delegate(9, this);
        SettingsHolder.instance = new SettingsHolder(this);
        // Restores the saved purchase flags and check dates from the localUserInfo preferences
        // into a SessionHelper, which also keeps the preferences object.
        SessionHelper helper = new SessionHelper();
        SharedPreferences prefs = getSharedPreferences("localUserInfo", MODE_PRIVATE);
        helper.prefs = prefs;
        long last = prefs.getLong("lastCheckDate", 1627747200000L);
        // The subscription and in-app dates fall back to lastCheckDate. With only lastCheckDate
        // stored, both equal it; with nothing stored, all three use the fixed default.
        long chk1 = prefs.getLong("lastSubscriptionCheckDate", last);
        long chk2 = prefs.getLong("lastInAppCheckDate", last);
        helper.subscriptionCheckDate = new Date(chk1);
        helper.inAppCheckDate = new Date(chk2);
        helper.buyAAA = prefs.getBoolean("isBuyAAA", false);
        helper.buyBBB = prefs.getBoolean("isBuyBBB", false);
        userInfo = helper;
        billingHelper = new BillingHelper();
        purchaseVerifier = new app.project.PurchaseVerifier();
        seekBarListener = new worker.SeekBarListener(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        PanTouchHelper.density = DimenUtil.dpToPx(2.0f, this);
        String path = storage.getProjectRootPath();
        // An empty storage path only produces a long toast; startup continues and the same path is
        // still passed to RMPrj.setProjectRoot.
        if (path.length() == 0) {
            Toast.makeText(this, "Can't Access Storage", Toast.LENGTH_LONG).show();
        }
        RMPrj.setProjectRoot(path);
        // getExternalFilesDir returns null when shared storage is unavailable, and the asset
        // folder is then set to an empty path; otherwise the folder is created if missing and its
        // absolute path is used.
        File file = ((EZAudioCutMTAPP) storage.target).getExternalFilesDir("audio_asset");
        String root = "";
        if (file == null) {
            root = "";
        } else {
            if (!file.exists()) {
                file.mkdir();
            }
            root = file.getAbsolutePath();
        }
        RMStreamManager.setAudioAssetFolder(root);
        File dir = ((EZAudioCutMTAPP) storage.target).getExternalFilesDir("audio_asset");
        String dirPath = "";
        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdir();
            }
            dirPath = dir.getAbsolutePath();
        }
        // copy the bundled audio assets into the asset folder
        try {
            // An IOException on one file is logged and the loop goes on with the next file; a
            // failure to list the assets is logged and startup goes on.
            AssetManager aMgr = getAssets();
            for (String fn : aMgr.list("audio")) {
                try (java.io.InputStream in = aMgr.open("audio/" + fn)) {
                    java.nio.file.Files.copy(in, new File(dirPath, fn).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    Log.e("EZAudioCutMTAPP", "audio asset copy failed: " + fn, e);
                }
            }
        } catch (IOException e) {
            Log.e("EZAudioCutMTAPP", "audio asset list failed", e);
        }
        httpclient.DownloadClient downloader = new httpclient.DownloadClient();
        // The shared downloader settings, including 20000 ms (20 s) connect and read timeouts, are
        // filled in before download.Downloader.init() is called.
        download.DownloaderConfig config = download.DownloaderConfig.instance;
        config.connectTimeout = 20000;
        config.readTimeout = 20000;
        config.userAgent = "PRDownloader";
        config.httpClient = downloader;
        config.tokenProvider = new PanActionCallback(this);
        worker.ExecutorHolder executors = (worker.ExecutorHolder) worker.SeekBarListener.getInstance().executors;
        executors.executor.execute(new runnables.TaskRunnable(1));
        download.Downloader.init();
        registerActivityLifecycleCallbacks(new ActivityCallbacks(0));
        // The database is created here if needed; the DAO getters build their objects lazily
        // afterwards.
        RMDataBaseHelper.createDBifNeed(this);
        editState = new OpenedProject();
        new AdManager(this);
        // ready is set right after the holder is constructed, and the resume handler requires it
        // before any ad attempt; the AD_CHECKED_CMP_INFO broadcast follows.
        AdManager.sdkInitialized = true;
        sendBroadcast(new Intent("AD_CHECKED_CMP_INFO"));
        new Thread(new ActionRunnable(3, this)).start();
        // The resume handler treats a null activityRef, or one whose referent is gone, as having
        // no current activity.
        ActivityTracker tracker = new ActivityTracker();
        tracker.activityRef = tracker.activityRef;
        activityTracker = tracker;
        new Date();
    }

    /**
     * Created on the first call and reused afterwards; it is built from the static instance, so
     * onCreate must have run first.
     */
    public RMClipsListModelDAO getClipsDao() {
        if (clipsDao == null) {
            clipsDao = new RMClipsListModelDAO(instance);
        }
        return clipsDao;
    }

    /**
     * Same lazy pattern as getClipsDao, and it also depends on instance being set.
     */
    public RMAudioListModelDAO getAudioDao() {
        if (audioDao == null) {
            audioDao = new RMAudioListModelDAO(instance);
        }
        return audioDao;
    }

    /**
     * Only the first call acts: the flag is set before the holder is checked, so if the holder is
     * missing or already loading, later calls do not retry.
     */
    public void initAds() {
        if (!adsInitialized) {
            adsInitialized = true;
            AdManager ads = AdManager.getInstance();
            if (ads != null && !ads.initStarted) {
                ads.startInitialization();
            }
        }

    }
}
