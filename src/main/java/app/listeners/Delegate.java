/*
 * Gathers many unrelated callbacks into one class. Each instance holds a kind number and a target
 * object, and each callback casts target to the type it needs, so an instance only works through
 * the methods that match its target. A wrong target fails with ClassCastException. The
 * one-argument constructor builds its own target from the kind, while the two-argument constructor
 * accepts any target. Only build(MultiModelLoaderFactory) branches on kind. Other methods resolve
 * app storage folders, fill the export dialog from saved settings, relay recording, separation and
 * billing events, and compute edges for a RecyclerView layout or a collapsed extended button.
 */
package app.listeners;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonWriter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;
import androidx.recyclerview.widget.RecyclerView;

import api.ServiceException;

import app.project.BillingManager;

import appset.AppSetClient;

import app.audio.source.EncoderConfig;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.DataUrlLoader;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.UriLoader;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

import com.google.android.gms.internal.ads.h0_2;
import com.google.android.gms.internal.ads.hb_2;
import com.google.android.gms.internal.ads.ib_2;
import com.google.android.gms.internal.ads.r00;
import com.google.android.gms.internal.ads.uw1;
import com.google.android.gms.internal.ads.wx;
import com.google.android.gms.internal.ads.zz;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.midatia.core.StreamSequence;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.momitor.MicSettingView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import common.FormatIndexMapper;





import fab.FabSize;


import userinfo.SessionHelper;

import app.ui.delegate.ChipGroupOwner;


import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.reflect.InvocationTargetException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;

import actions.ActionHandler;


import logging.Digests;
import logging.JsonPayload;
import logging.RequestLog;




import app.recording.RecorderEventListener;
import app.recording.RecordingServiceBinder;

import recycler.BoundsCallback;



import torlaren.SeparationTask;


import tasks.TaskContinuation;
import tasks.ListenerHandle;


public final class Delegate implements r00, ProfileInstaller.DiagnosticsCallback, ModelLoaderFactory, Option.CacheKeyUpdater, hb_2, JsonPayload, app.project.ListCallback, PurchasesResponseListener, torlaren.SeparationListener, UriLoader.LocalUriFetcherFactory, TaskContinuation, OnApplyWindowInsetsListener, BoundsCallback,
        ActivityResultCallback, FabSize, RecorderEventListener {

    /**
     * Selector fixed at construction; only the one-argument constructor's switch and
     * build(MultiModelLoaderFactory) branch on it.
     */
    public final int kind;
    /**
     * The single object every callback acts on, set once and never replaced. Its runtime type must
     * match the method being called: for example a RecyclerView.LayoutManager for getChildView, a
     * BillingManager for onQueryPurchasesResponse, or a BraviNixActivity for the recording events.
     */
    public final Object target;

    /**
     * Picks the target from kind alone: 8 gives a main-looper Handler, 9 a ModelCache sized 500,
     * 14 an h0_2 built from (1, 0), 18 an 8-byte ByteBuffer used by update, and 27 an empty deque
     * used by recycleItem. Any other kind gets a DataUrlLoader.StreamFactory, which is the target
     * that build expects for kind 4.
     */
    public Delegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                Looper mainLooper = Looper.getMainLooper();
                Handler handler;
                // From API 28, Handler.createAsync is public and returns a handler whose messages
                // are asynchronous, so sync barriers do not hold them back.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = Handler.createAsync(mainLooper);
                } else {
                    // Below API 28, the same kind of handler comes from the hidden Handler(Looper,
                    // Callback, boolean) constructor via reflection, with a null callback and true
                    // for async.
                    try {
                        Class<Handler> handlerClass = Handler.class;
                        Class[] paramTypes = {Looper.class, Handler.Callback.class,
                                Boolean.TYPE};
                        Handler handler2 = handlerClass.getDeclaredConstructor(paramTypes)
                                .newInstance(mainLooper, null, true);
                        handler = handler2;
                    } catch (IllegalAccessException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(mainLooper);
                    } catch (InstantiationException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(mainLooper);
                    } catch (NoSuchMethodException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(mainLooper);
                    } catch (InvocationTargetException e2) {
                        // A failure thrown inside the constructor itself is not swallowed. An
                        // unchecked cause is rethrown unwrapped, a checked one wrapped.
                        Throwable cause = e2.getCause();
                        if (!(cause instanceof RuntimeException)) {
                            if (cause instanceof Error) {
                                throw ((Error) cause);
                            }
                            throw new RuntimeException(cause);
                        }
                        throw ((RuntimeException) cause);
                    }
                }
                this.target = handler;
                break;
            case 9:
                // For kind 9, the default branch of build wraps this cache in an
                // HttpGlideUrlLoader.
                this.target = new ModelCache<>(500);
                break;
            case 14:
                this.target = new h0_2(1, (byte) 0);
                break;
            case 18:
                // Eight bytes hold exactly one long, and update rewrites this one buffer for every
                // value.
                this.target = ByteBuffer.allocate(8);
                break;
            case 27:
                // Pool for recycleItem; the initial capacity only sizes the backing array, and the
                // deque grows as items are offered.
                this.target = new ArrayDeque<>(0);
                break;
            default:
                // Kind 4 and every unlisted kind land here; build reads this factory only when
                // kind is 4.
                this.target = new DataUrlLoader.StreamFactory<>();
                break;
        }
    }


    /**
     * Returns the extension including its dot, taken only from the text after the last slash, so a
     * dot in a folder name is ignored. For example, "/a.b/song.mp3" gives ".mp3", "/a.b/song"
     * gives "" and "name." gives ".". Null or empty input gives "".
     */
    public static String getFileExtension(String file) {
        if (!TextUtils.isEmpty(file)) {
            // With no slash, the whole string is searched for its last dot.
            if (file.lastIndexOf("/") == -1) {
                int lastIndexOf2 = file.lastIndexOf(".");
                return lastIndexOf2 != -1 ? file.substring(lastIndexOf2) : "";
            }
            String substring = file.substring(file.lastIndexOf("/") + 1);
            int lastIndexOf3 = substring.lastIndexOf(".");
            return lastIndexOf3 != -1 ? substring.substring(lastIndexOf3) : "";
        }
        return "";
    }

    /**
     * Looks up the child at offset in the wrapped LayoutManager; together with the other edge
     * methods below, it lets the caller measure children of that layout.
     */
    @Override
    public View getChildView(int offset) {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) this.target;
        return layoutManager.getChildAt(offset);
    }

    /**
     * Outer right edge: the view's right, plus the right item-decoration width, plus the right
     * margin. For example, right 300, decoration 8 and margin 16 give 324. The cast needs
     * RecyclerView.LayoutParams, so the view must be a RecyclerView child.
     */
    @Override
    public int getRightWithMargin(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return view.getRight() + ((RecyclerView.LayoutManager) this.target).getRightDecorationWidth(view) +
                marginLayoutParams.rightMargin;
    }

    /**
     * All four arguments are ignored; the call only reaches the AdController's listener through
     * u0, and does nothing when no listener is set.
     */
    @Override
    public void C(String tag, int code, String detail, boolean flag) {
        zz listener = ((AdController) this.target).listener;
        if (listener != null) {
            listener.u0();
        }
    }

    /**
     * Resets the activity's state first. When recording is turned off, it also invalidates the
     * track views and resets the controls; when it is turned on, it only refreshes the controls.
     */
    @Override
    public void onRecordingChanged(boolean enabled) {
        BraviNixActivity braviNixActivity = (BraviNixActivity) this.target;
        BraviNixActivity.resetState(braviNixActivity);
        if (!enabled) {
            braviNixActivity.trackControl.invalidateViews();
            braviNixActivity.resetControls();
        } else {
            braviNixActivity.updateControls();
        }
    }


    /**
     * Wraps whatever target the caller passes, without checking its type; a mismatch shows up only
     * when a callback casts it.
     */
    public Delegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds the export dialog for a BaseProjectOptAcivity target: first fixed defaults, then
     * values from saved settings, then the inflated layout. The dialog is returned without being
     * shown.
     */
    public ExportDialog createExportDialog() {
        BaseProjectOptAcivity opt = (BaseProjectOptAcivity) this.target;
        LayoutInflater layoutInflater = (LayoutInflater) opt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ExportDialog exportDialog = new ExportDialog(opt, R.style.FilterGainDialog);
        // Starting values only; highQuality, formatIndex and qualityIndex are replaced further
        // down from preferences.
        Boolean bool = Boolean.FALSE;
        exportDialog.showPage2 = bool;
        exportDialog.highQuality = bool;
        exportDialog.formatIndex = 1;
        exportDialog.qualityIndex = 2;

        // The saved channel setting (default 2) chooses which PCM and compressed preset lists the
        // dialog offers.
        int getExportAudioChannel = SettingsHolder.instance.preferences.getInt("ExportAudioChannel", 2);
        exportDialog.channelIndex = getExportAudioChannel;
        exportDialog.pcmProfiles = EncoderConfig.pcmPresets(getExportAudioChannel);
        exportDialog.aacProfiles = EncoderConfig.compressedPresets(getExportAudioChannel);
        exportDialog.qualityPosition = 0;


        // Saved positions are translated through FormatIndexMapper tables 4 and 5. A stored value
        // outside a table falls back to 4 for format and 2 for quality. For example, the default
        // exportFormatIndex of 3 uses values(4)[3] when that table has at least four entries, and
        // otherwise uses 4.
        int mf = SettingsHolder.instance.preferences.getInt("exportFormatIndex", 3);
        int formatIndex = 4;
        if (mf >= 0 && mf < FormatIndexMapper.values(4).length) {
            formatIndex = FormatIndexMapper.values(4)[mf];
        }
        int mq = SettingsHolder.instance.preferences.getInt("exportQualityIndex", 1);
        int qulityIndex = 2;
        if (mq >= 0 && mq < FormatIndexMapper.values(5).length) {
            qulityIndex = FormatIndexMapper.values(5)[mq];
        }

        // The channel count read here also sizes the high-quality encoder profile built next.
        int getExportAudioChannel1 = SettingsHolder.instance.preferences.getInt("ExportAudioChannel", 2);
        exportDialog.channelIndex = getExportAudioChannel1;

        // The profile starts from the mapped quality, format and channel count. Its sample rate
        // and bitrate are then replaced by the saved values, which default to 44100 Hz and 320000
        // bps.
        EncoderConfig encoderConfig = EncoderConfig.forQualityLevel(qulityIndex, formatIndex, getExportAudioChannel1);
        exportDialog.highQualityProfile = encoderConfig;

        exportDialog.highQuality = SettingsHolder.instance.preferences.getBoolean("enableHighQuality", false);
        exportDialog.highQualityProfile.sampleRate = SettingsHolder.instance.preferences.getInt("highQualitySampleRate", 44100);
        exportDialog.highQualityProfile.bitrate = SettingsHolder.instance.preferences.getInt("highQualityBitRate", 320000);
        exportDialog.formatIndex = formatIndex;
        exportDialog.qualityIndex = qulityIndex;

        // Without a purchase, quality index 1 is raised to 2; every other index passes unchanged.
        if (!EZAudioCutMTAPP.instance.billingHelper.isPurchased()) {
            if (exportDialog.qualityIndex == 1) {
                exportDialog.qualityIndex = 2;
            }
        }
        // The default file name is the localized title joined directly to a timestamp of two-digit
        // year, month, day, hour, minute and second separated by dashes; stringPlus adds no
        // separator between them.
        String title = exportDialog.getContext().getString(R.string.export_title);
        Date date = new Date(System.currentTimeMillis());
        String format = new SimpleDateFormat("yy-MM-dd-HH-mm-ss").format(date);

        exportDialog.fieldText = kotlin.jvm.internal.Intrinsics.stringPlus(title, format);

        ExportDialog exportDialog2 = exportDialog;
        // The layout is inflated without a parent and added at full width and height; a touch
        // outside the dialog does not dismiss it.
        exportDialog2.addContentView(layoutInflater.inflate(R.layout.dialog_export_setting, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        exportDialog2.setCanceledOnTouchOutside(false);
        return exportDialog2;
    }

    /**
     * Absolute path of the "clips" folder under the app's external files directory, made with
     * mkdir when it does not exist yet. Returns "" when getExternalFilesDir gives null, for
     * instance when external storage is unavailable.
     */
    public String getProjectRootPath() {
        EZAudioCutMTAPP ezAudioCutMTAPP = (EZAudioCutMTAPP) this.target;

        File file = ezAudioCutMTAPP.getExternalFilesDir("clips");

        if (file == null) {
            return "";
        }
        if (!file.exists()) {
            file.mkdir();
        }

        return file.getAbsolutePath();
    }

    /**
     * The audio list's folder: the record directory, where recordings and separated stems are
     * saved and from which the list plays its rows.
     */
    public String getAudioDir() {
        return getRecordDirectory();
    }

    /**
     * Folder for copies handed to other apps (audio share, project zips), "share" under the app's
     * external files so the FileProvider can expose it; "" when external storage is unavailable.
     */
    public String getShareDir() {
        File file = ((EZAudioCutMTAPP) this.target).getExternalFilesDir("share");
        if (file == null) {
            return "";
        }
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Absolute path of the "record" folder under external files, created when missing, or "" when
     * external storage is unavailable. getAudioDir returns this same path.
     */
    public String getRecordDirectory() {
        EZAudioCutMTAPP application = (EZAudioCutMTAPP) this.target;
        File recordDir = application.getExternalFilesDir("record");
        if (recordDir == null) {
            return "";
        }
        if (!recordDir.exists() && recordDir.mkdir()) {
            Log.d("Create failed", "deed");
        }
        return recordDir.getAbsolutePath();
    }


    /**
     * Makes a new folder named by a random UUID under the external cache, falling back to the
     * internal cache, and returns its path. Returns "" only when both cache roots are null. Each
     * call creates a new folder, and nothing here deletes it.
     */
    public String createTempDirectory() {
        EZAudioCutMTAPP ctxt = (EZAudioCutMTAPP) this.target;
        File externalCacheDir = ctxt.getExternalCacheDir();
        File cacheRoot = externalCacheDir;
        if (cacheRoot == null) {
            cacheRoot = ctxt.getCacheDir();
        }
        if (cacheRoot == null) {
            return "";
        }
        UUID randomUUID = UUID.randomUUID();
        String uuidPathStr = cacheRoot.getAbsolutePath() + "/" + randomUUID.toString();
        File uuidDir = new File(uuidPathStr);
        if (!uuidDir.exists()) {
            uuidDir.mkdirs();
        }
        return uuidDir.getAbsolutePath();
    }


    /**
     * Like createTempDirectory, but nests the UUID folder under a shared "temp" folder in the
     * cache. It returns the path string it built rather than a getAbsolutePath result.
     */
    public String createTempSubdirectory() {

        EZAudioCutMTAPP ctxt = (EZAudioCutMTAPP) this.target;
        File cacheRoot = ctxt.getExternalCacheDir();
        if (cacheRoot == null) {
            cacheRoot = ctxt.getCacheDir();
        }
        // "temp" must exist before the UUID folder, because mkdir, unlike mkdirs, creates only the
        // last level of a path.
        String tempRoot = cacheRoot.getAbsolutePath() + "/temp";
        File tempRootDir = new File(tempRoot);
        if (!tempRootDir.exists()) {
            tempRootDir.mkdir();
        }
        UUID randomUUID = UUID.randomUUID();
        String uuidPathStr = tempRoot + "/" + randomUUID.toString();
        File uuidDir = new File(uuidPathStr);
        if (!uuidDir.exists()) {
            uuidDir.mkdir();
        }
        return uuidPathStr;
    }

    /**
     * Clears the parser and offers it back to the deque pool of a kind-27 instance. ArrayDeque is
     * not thread-safe, so each access to the pool has to hold the lock on this same instance.
     */
    public void recycleItem(GifHeaderParser recyclable) {
        synchronized (this) {
            recyclable.clear();
            ((ArrayDeque) this.target).offer(recyclable);
        }
    }

    /**
     * The detach callback and clearAnimation run only when a child exists at offset; the removal
     * itself runs in either case.
     */
    public void removeChildAt(int offset) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        View childAt = recyclerView.getChildAt(offset);
        if (childAt != null) {

            recyclerView.onChildDetachedFromWindow(childAt);
            childAt.clearAnimation();
        }
        recyclerView.removeViewAt(offset);
    }

    /**
     * Hands the two level values straight to the activity.
     */
    @Override
    public void onLevelUpdate(short pcm1, short pcm2) {
        ((BraviNixActivity) this.target).updateLevels(pcm1, pcm2);
    }

    /**
     * Stores this stage's progress in slot 1, scaled to at most 30% of the whole, and only ever
     * raises it, so a late smaller value cannot move the bar back. The reporter receives slot 0
     * plus slot 1. For example, slot 0 at 0.6 and progress 0.5 report 0.6 + 0.15 = 0.75. The lock
     * keeps both slots consistent while other callbacks write them.
     */
    @Override
    public void onProgress(float progress) {
        synchronized (((SeparationTask) this.target).progressLock) {
            float[] levels = ((SeparationTask) this.target).completedStems;
            levels[1] = Math.max(levels[1], progress * 0.3f);
            SeparationTask task = ((SeparationTask) this.target);
            task.reporter.updateProgress(task.completedStems[0] + task.completedStems[1]);
        }
    }

    /**
     * Feeds the option's key bytes, then the Long value's 8 big-endian bytes, into the digest. The
     * shared buffer is rewound to 0 each time and locked, so two threads cannot interleave putLong
     * and array().
     */
    @Override
    public void update(byte[] key, Object value, MessageDigest digest) {
        Long keyValue = (Long) value;
        digest.update(key);
        synchronized (((ByteBuffer) this.target)) {
            ((Buffer) this.target).position(0);
            digest.update(((ByteBuffer) this.target).putLong(keyValue).array());
        }
    }

    /**
     * Stores the vocal and accompaniment paths in slot 1 only on success; on failure the slots
     * keep whatever they held.
     */
    @Override
    public void onComplete(Boolean success, String[] vocals, String[] accom) {
        if (success) {
            ((SeparationTask) this.target).resultPaths[1] = vocals;
            ((SeparationTask) this.target).otherPaths[1] = accom;
        }
    }


    /**
     * Converts the permission map into parallel name and grant arrays, using PERMISSION_GRANTED
     * for true and PERMISSION_DENIED otherwise. keySet and values of one map iterate in the same
     * order, so index i of each array refers to the same permission.
     */
    @Override
    public void onActivityResult(Object result) {
        Map<String, Boolean> map = (Map<String, Boolean>) result;
        FragmentManager fragmentManager = (FragmentManager) this.target;
        String[] mPermissions = map.keySet().toArray(new String[0]);
        List<Boolean> values = new ArrayList<Boolean>(map.values());
        int[] mGrantResults = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            mGrantResults[i] = (values.get(i)).booleanValue() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // FragmentManager keeps its queue of launched requests and its fragment store private, so
        // the fragment this result answers cannot be looked up from here.
        Log.w("FragmentManager", "No permissions were requested for " + this);
    }

    /**
     * Outer left edge: the view's left, minus the left decoration width, minus the left margin.
     * For example, left 40, decoration 8 and margin 16 give 16. This mirrors getRightWithMargin.
     */
    @Override
    public int getLeftWithMargin(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return view.getLeft() - ((RecyclerView.LayoutManager) this.target).getLeftDecorationWidth(view) -
                marginLayoutParams.leftMargin;
    }


    /**
     * Acts only in mode 2. With looping on (the default), it rewinds the head to 0 and restarts
     * the stream, but only when a binder exists. With looping off, it resets the stream if a
     * binder exists, then always rewinds the head and refreshes the controls.
     */
    @Override
    public void onStopped() {
        BraviNixActivity braviNixActivity = (BraviNixActivity) this.target;
        if (braviNixActivity.getMode() == 2) {
            boolean isLoop = SettingsHolder.instance.preferences.getBoolean("isMTLoopPlay", true);
            RecordingServiceBinder recordingServiceBinder = braviNixActivity.recordingBinder;

            if (isLoop) {
                if (recordingServiceBinder != null) {
                    // One fresh sequence number tags both the pause and the restart, paired with
                    // the current elapsed-realtime nanos.
                    long increment = StreamSequence.counter.incrementAndGet();
                    long nanos = SystemClock.elapsedRealtimeNanos();
                    recordingServiceBinder.pauseAudioTrack(increment);
                    RecordingServiceBinder.getProject().setHeadCursorPos(0L);
                    recordingServiceBinder.startPlayStream(false, increment, nanos);
                }
            } else {
                if (recordingServiceBinder != null) {
                    recordingServiceBinder.resetStream();
                }
                BraviNixActivity.getPrj().setHeadCursorPos(0L);
                braviNixActivity.updateControls();
            }
        }

    }

    /**
     * The button's collapsed edge: twice the smaller of its start and end padding plus its icon
     * size (the button's own getter for it is not public).
     */
    private static int collapsedSize(ExtendedFloatingActionButton button) {
        // For example, paddings 16 and 20 with a 24-pixel icon give 16 * 2 + 24 = 56.
        return Math.min(button.getPaddingStart(), button.getPaddingEnd()) * 2 + button.getIconSize();
    }

    /**
     * Height and width both equal the collapsed size, so the collapsed button is square.
     */
    @Override
    public int getHeight() {
        return collapsedSize((ExtendedFloatingActionButton) this.target);
    }


    /**
     * Builds a new square params object of the collapsed size on each call.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.target;
        return new ViewGroup.LayoutParams(
                collapsedSize(extendedFloatingActionButton),
                collapsedSize(extendedFloatingActionButton));
    }

    /**
     * Same value as getHeight.
     */
    @Override
    public int getWidth() {
        return collapsedSize((ExtendedFloatingActionButton) this.target);
    }

    /**
     * Logs one fixed debug line for each diagnostic; the code and data are not read.
     */
    @Override
    public void onDiagnosticReceived(int code, Object data) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");

    }

    /**
     * Response code 0 means OK. Any other code is logged, and the stored purchase state stays as
     * it was.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchasesList) {
        int responseCode = billingResult.getResponseCode();

        if (responseCode != 0) {

            Log.e("Billing", "Query in-app purchases failed: " + billingResult);
            return;
        }

        BillingManager manager = (BillingManager) this.target;
        // The manager is marked purchased when the list contains an in-app purchase. The flag and
        // the check time are then saved through apply, which writes asynchronously.
        boolean hasInAppPurchase = BillingManager.hasPurchase(manager, purchasesList, "inapp");

        manager.purchased = hasInAppPurchase;

        EZAudioCutMTAPP application = EZAudioCutMTAPP.instance;

        SessionHelper recordRecovery = application.userInfo;

        boolean isBuyBBB = ((BillingManager) this.target).purchased;
        Date date = new Date();
        recordRecovery.buyBBB = isBuyBBB;
        recordRecovery.inAppCheckDate = date;
        SharedPreferences.Editor editor = recordRecovery.prefs.edit();
        editor.putBoolean("isBuyBBB", isBuyBBB);
        editor.putLong("lastInAppCheckDate", date.getTime());
        editor.apply();
        // The AD_REMOVE_NOTICE broadcast is sent only when the query found a purchase.
        if (((BillingManager) this.target).purchased) {
            Intent intent = new Intent("AD_REMOVE_NOTICE");
            BillingManager owner = (BillingManager) this.target;
            ((EZAudioCutMTAPP) owner.app).sendBroadcast(intent);
        }
    }

    /**
     * Maps ProfileInstaller result codes to their names for the log. Codes 6 to 8 are failures:
     * they log at error level and need args to be a Throwable or null. Other codes log at debug
     * level, and unknown ones, such as 9, log an empty message. The code then becomes the
     * receiver's broadcast result.
     */
    @Override
    public void onResultReceived(int resultCode, Object args) {
        String msg;
        switch (resultCode) {
            case 1:
                msg = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                msg = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                msg = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                msg = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                msg = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                msg = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                msg = "";
                break;
        }
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", msg, (Throwable) args);
        } else {
            Log.d("ProfileInstaller", msg);
        }

        ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
    }

    /**
     * Start of the usable span, the left padding; getAvailableSpace gives the matching end.
     */
    @Override
    public int getPosition() {
        return ((RecyclerView.LayoutManager) this.target).getPaddingLeft();
    }

    /**
     * Same cleanup as onRecordingChanged(false), except that the recording is stopped between the
     * state reset and the view refresh.
     */
    @Override
    public void onError() {
        BraviNixActivity braviNix = (BraviNixActivity) this.target;

        BraviNixActivity.resetState(braviNix);
        braviNix.stopRecording();
        braviNix.trackControl.invalidateViews();
        braviNix.resetControls();
    }

    /**
     * Shows the indicator while muted and hides it with GONE otherwise, so it takes no layout
     * space; does nothing when the activity has no indicator view.
     */
    @Override
    public void onMuteChanged(boolean muted) {
        BraviNixActivity braviNix = (BraviNixActivity) this.target;
        int i = BraviNixActivity.pendingState;
        if (braviNix.indicatorView != null) {
            braviNix.indicatorView.setVisibility(muted ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Padding that centres the icon: (collapsed size minus icon) / 2, which equals the smaller
     * padding. For example, paddings 16 and 20 with a 24 icon give (56 - 24) / 2 = 16.
     */
    @Override
    public int getCollapsedPaddingStart() {
        return (collapsedSize((ExtendedFloatingActionButton) this.target) - ((ExtendedFloatingActionButton) this.target).getIconSize()) / 2;
    }

    /**
     * A successful or canceled task passes through unchanged. A failed task with a
     * ServiceException is mapped by its status code: 15 becomes a timeout failure, 43000 an
     * internal-error failure, and 17 or 43001 to 43003 retry through requestInfo. Any other
     * failure is returned as it is.
     */
    @Override
    public Object executeTask(ListenerHandle task) {
        uw1 appSetOwner = (uw1) this.target;
        if (!task.isSuccessful() && !task.canceled) {
            Exception exception = task.getException();
            if (exception instanceof ServiceException) {
                int statusCode = ((ServiceException) exception).status.code;
                switch (statusCode) {
                    case 15: {
                        Exception timeout = new Exception("The operation to get app set ID timed out. Please try again later.");
                        ListenerHandle failed = new ListenerHandle();
                        failed.setException(timeout);
                        return failed;
                    }
                    case 17:
                    case 43001:
                    case 43002:
                    case 43003:
                        return ((AppSetClient) appSetOwner.y).requestInfo();
                    case 43000: {
                        Exception internal = new Exception("Failed to get app set ID due to an internal error. Please try again later.");
                        ListenerHandle failed = new ListenerHandle();
                        failed.setException(internal);
                        return failed;
                    }
                }
            }
        }
        return task;
    }

    /**
     * Puts the delivered list on the BillingManager reached through the ChipGroupOwner target,
     * replacing any earlier list.
     */
    @Override
    public void deliver(ArrayList items) {
        ((BillingManager) ((ChipGroupOwner) this.target).target).items = items;
    }

    /**
     * The activity's ActionHandler is created on the first update and reused afterwards; both
     * flags are passed on each time.
     */
    @Override
    public void onStateUpdate(boolean isPlaying, boolean isLoading) {
        BraviNixActivity activity = (BraviNixActivity) this.target;
        if (activity.stateHandler == null) {
            activity.stateHandler = new ActionHandler(27, activity);
        }
        activity.stateHandler.update(isPlaying, isLoading);

    }

    /**
     * End of the usable span: layout width minus right padding. For example, width 1080 and
     * padding 24 give 1056.
     */
    @Override
    public int getAvailableSpace() {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) this.target;
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    /**
     * Bodies under 10000 raw bytes are written as Base64 text. Larger bodies are written only as
     * an MD5 digest of that text, and the digest is left out when hashing returns null. bodylength
     * is always the raw byte count, so a 12-byte body reports 12, not its Base64 length.
     * Base64.DEFAULT breaks lines, so the text can contain newlines.
     */
    @Override
    public void writeParams(JsonWriter jsonWriter) throws IOException {
        Object logState = RequestLog.state;
        jsonWriter.name("params").beginObject();
        byte[] oct = (byte[]) this.target;
        int length = oct.length;
        String base64 = Base64.encodeToString(oct, Base64.DEFAULT);
        if (length < 10000) {
            jsonWriter.name("body").value(base64);
        } else {

            String dig = Digests.hash(base64, "MD5");
            if (dig != null) {
                jsonWriter.name("bodydigest").value(dig);
            }
        }
        jsonWriter.name("bodylength").value(length);
        jsonWriter.endObject();
    }

    /**
     * Passes the two levels to the left and right VU meters only while the monitor dialog is
     * showing, its nav view is still referenced, and the mic settings panel is visible; in every
     * other case the values are dropped.
     */
    @Override
    public void onPositionUpdate(short pcm1, short pcm2) {
        BraviNixActivity activity = (BraviNixActivity) this.target;
        Reference wr;
        boolean isShowing = activity.monitorDialog != null && (wr = activity.monitorNavRef) != null && wr.get() != null && activity.monitorDialog.isShowing();
        if (isShowing) {
            // The reference is read again here and null-checked, because its referent can be
            // cleared after the earlier check.
            RMMonitorNavView monitorView = (RMMonitorNavView) activity.monitorNavRef.get();
            if (monitorView != null) {
                MicSettingView micSettingView = monitorView.getMonitorView().getMicSettingView();
                if (micSettingView.getVisibility() == View.VISIBLE) {
                    micSettingView.monitorView.leftVuMeter.setPcm(pcm1);
                    micSettingView.monitorView.rightVuMeter.setPcm(pcm2);
                }
            }
        }

    }

    /**
     * Creates a stream fetcher for the local URI that reads through the wrapped ContentResolver. A
     * kind-6 instance passes itself to UriLoader as this factory, so its target must be a
     * ContentResolver.
     */
    @Override
    public DataFetcher build(Uri uri) {
        return new StreamLocalUriFetcher((ContentResolver) this.target, uri);
    }

    /**
     * Acts only when the insets differ from the layout's last ones. The layout keeps drawing when
     * the top inset is positive or it has a background. Unconsumed insets go, in child order, to
     * each child that fits system windows and has a Behavior, each receiving what the previous one
     * returned, until one consumes them. The incoming insets are returned in every case.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        boolean clearInsetsOnViewNoLongerNeedInsets;
        WindowInsetsCompat unwrap = insets;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        // The layout keeps its last insets and status-bar flag in private fields with no public
        // setter, so they are only read here (getLastWindowInsets), not stored.
        if (!Objects.equals(coordinatorLayout.getLastWindowInsets(), insets)) {
            boolean hasDrawable = true;
            if (insets.getSystemWindowInsetTop() <= 0) {
                clearInsetsOnViewNoLongerNeedInsets = false;
            } else {
                clearInsetsOnViewNoLongerNeedInsets = true;
            }
            if (!clearInsetsOnViewNoLongerNeedInsets && coordinatorLayout.getBackground() == null) {
                hasDrawable = false;
            }
            coordinatorLayout.setWillNotDraw(!hasDrawable);
            if (!unwrap.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = coordinatorLayout.getChildAt(i);
                    if (childView.getFitsSystemWindows() && ((CoordinatorLayout.LayoutParams) childView.getLayoutParams()).getBehavior() != null) {
                        unwrap = ((CoordinatorLayout.LayoutParams) childView.getLayoutParams()).getBehavior()
                                .onApplyWindowInsets(coordinatorLayout, childView, unwrap);
                        if (unwrap.isConsumed()) {
                            break;
                        }
                    }
                }
            }
            // A relayout is requested after any change in insets, whether or not a child consumed
            // them.
            coordinatorLayout.requestLayout();
        }

        return insets;
    }

    /**
     * The target must match the kind: 4 needs a DataUrlLoader.StreamFactory, 5 a Resources object,
     * 6 a ContentResolver for build(Uri), and any other kind a ModelCache like the one kind 9
     * creates. Kind 5 also gets a Uri-to-InputStream loader from multiFactory for the resource
     * URIs it produces.
     */
    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
        switch (this.kind) {
            case 4:
                return ((DataUrlLoader.StreamFactory) this.target).build(multiFactory);
            case 5:
                return new ResourceLoader((Resources) this.target, multiFactory.build(Uri.class, InputStream.class));
            case 6:
                return new UriLoader(this);
            default:
                return new HttpGlideUrlLoader((ModelCache) this.target);
        }
    }

    /**
     * Nothing is held that needs releasing.
     */
    @Override
    public void teardown() {
    }

    /**
     * Passes the argument straight to the target's b method.
     */
    @Override
    public void x(ib_2 ad) {
        wx adSink = (wx) this.target;
        adSink.b(ad);

    }

    /**
     * Success is ANDed into flag 0, so after any failure the flag stays false, and the reporter
     * receives the combined value. For example, true, then false, then true leaves false.
     */
    @Override
    public void onPrepared(boolean success) {
        synchronized (((SeparationTask) this.target).progressLock) {
            SeparationTask task = ((SeparationTask) this.target);
            boolean[] prefParams = task.successFlags;
            boolean isSuc = success && prefParams[0];
            prefParams[0] = isSuc;
            task.reporter.setReady(isSuc);
        }

    }

    /**
     * Same value as getCollapsedPaddingStart, which keeps the icon centred.
     */
    @Override
    public int getCollapsedPaddingEnd() {
        return (collapsedSize((ExtendedFloatingActionButton) this.target) - ((ExtendedFloatingActionButton) this.target).getIconSize()) / 2;
    }
}
