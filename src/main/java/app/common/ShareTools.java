/*
 * Static helpers for sharing, opening and saving audio models. showShareSheet creates an
 * ActionTrigger, registers it in sessions (replacing and finishing any earlier session for that
 * Activity) and shows a three-item sheet whose listeners call back into startShare. startShare
 * shows a non-cancelable progress dialog and runs ShareAudioPreparer on a new thread. That thread
 * calls prepareShareUris to copy files into the share directory and turn them into FileProvider
 * URIs, and attachClipData grants read access when the intent is launched. saveToMediaStore writes
 * one model's file into the shared Music collection.
 */
package app.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.listeners.AlertSheetController;
import app.listeners.ViewClickDispatcher;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.io.FileCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.WeakHashMap;

import strings.FormatIndexMapper;
import widget.TaskHandle;

public abstract class ShareTools {
    /**
     * Every read and write of sessions, here and in ActionTrigger, happens inside this lock.
     */
    public static final Object lock = new Object();
    /**
     * Holds at most one session per Activity; weak keys let the entry for a discarded Activity be
     * collected.
     */
    public static final WeakHashMap<Activity, ActionTrigger> sessions = new WeakHashMap<>();

    /**
     * Usable means not finishing, not destroyed and, for a LifecycleOwner, at least STARTED; a
     * stopped Activity (CREATED) fails.
     */
    public static boolean isActivityUsable(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (activity.isDestroyed()) {
            return false;
        }
        if ((activity instanceof LifecycleOwner)
                && !(((LifecycleRegistry) ((LifecycleOwner) activity).getLifecycle()).getCurrentState().compareTo(
                Lifecycle.State.STARTED) >= 0)) {
            return false;
        }
        return true;
    }

    public static void showShareSheet(Activity activity, ArrayList<RMAudioListModel> models) {
        // The sheet is shown only on the main thread, for a usable Activity and a non-empty list;
        // otherwise the call returns silently.
        if (Looper.getMainLooper().getThread() == Thread.currentThread() && isActivityUsable(activity) && !models.isEmpty()) {
            ActionTrigger session;
            ActionTrigger previousSession;
            if (!isActivityUsable(activity)) {
                session = null;
            } else {
                session = new ActionTrigger(activity);
                synchronized (lock) {
                    // put returns the earlier session, which is finished outside the lock. Its
                    // unregister then finds the new session mapped and leaves it in place.
                    previousSession = sessions.put(activity, session);
                }
                if (previousSession != null) {
                    previousSession.finish();
                }
            }
            if (session != null) {
                TaskHandle popupController;
                // The listeners share this snapshot, so later changes to the caller's list do not
                // reach them.
                ArrayList<RMAudioListModel> audioModels = new ArrayList<>(models);
                String title = activity.getString(R.string.choose_shared_style);
                AlertSheetController builder = new AlertSheetController(activity);
                builder.title = title;
                builder.addItem(activity.getString(R.string.share_audio_file), false, new ShareOptionListener(session,
                        audioModels, 2));
                builder.addItem(activity.getString(R.string.open_audio_file), false, new ShareOptionListener(session, audioModels, 1));
                // The label changes with the API level to match the two save paths in
                // ShareOptionListener option 0.
                builder.addItem(activity.getString(Build.VERSION.SDK_INT >= 29 ? R.string.save_audio_file_lib : R.string.save_audio_file_as), false, new ShareOptionListener(session, audioModels, 0));
                builder.listener = new ViewClickDispatcher(1, session);
                popupController = builder.createPopup();
                // If the session has lost its Activity while the popup was being built, it is
                // finished instead of shown.
                if (session.getActivity() != null) {
                    // The sheet is stored before show, so dismissSheet can close it from any later
                    // path.
                    session.sheet = popupController;
                    try {
                        popupController.show();
                        return;
                    } catch (RuntimeException e) {
                        Log.w("RMAudioShareTools", "Skip share sheet after Activity window detached", e);
                        session.finish();
                        return;
                    }
                }
                session.finish();
            }
        }
    }

    public static void startShare(ActionTrigger session, ArrayList<RMAudioListModel> models, boolean viewOnly) {
        // A stale session or an empty list only cleans up, and no dialog is created.
        Context activity = session.getActivity();
        if (activity == null || models.isEmpty()) {
            session.cleanup();
        } else {
            ArrayList<RMAudioListModel> audioModels = new ArrayList<RMAudioListModel>(models);
            Context appContext = activity.getApplicationContext();
            String loadingTitle = activity.getString(R.string.preparing_share_clip);
            View customView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.dialog_progress_rm, null);
            ProgressDialog2 progressDialog = new ProgressDialog2(activity);
            progressDialog.addContentView(customView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            // The dialog width is 90 percent of the screen width, so 1000 becomes 900.
            lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
            progressDialog.getWindow().setAttributes(lp);
            if (loadingTitle != null) {
                progressDialog.setMessage(loadingTitle);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            // The user cannot dismiss the dialog; it closes when the PostResultRunnable mode 0
            // step calls dismissProgress.
            progressDialog.setCancelable(false);
            progressDialog.prepare();
            if (session.getActivity() != null) {
                // The dialog is stored before show, so dismissProgress reaches it even if showing
                // fails.
                session.progressDialog = progressDialog;
                try {
                    progressDialog.show();
                } catch (RuntimeException e) {
                    Log.w("RMAudioShareTools", "Skip share progress after Activity window detached", e);
                    session.finish();
                    return;
                }
                // The worker starts only after the dialog is on screen, so its result always finds
                // a dialog to dismiss.
                new Thread(new ShareAudioPreparer(appContext, audioModels, session, viewOnly), "audio-share-prepare").start();
            } else {
                session.finish();
            }
        }
    }

    /**
     * Returns an empty list when the share directory is unset, empty or not a directory. Otherwise
     * each copied model adds one URI, in model order.
     */
    public static ArrayList<Uri> prepareShareUris(Context context, ArrayList<RMAudioListModel> models) {
        ArrayList<Uri> result = new ArrayList<>();
        String publicDir = EZAudioCutMTAPP.instance.storage.getShareDir();
        if (publicDir != null && !publicDir.isEmpty() && new File(publicDir).isDirectory()) {
            String targetPrefix = publicDir + "/";
            String saveDir = EZAudioCutMTAPP.instance.storage.getAudioDir() + "/";
            String authority = context.getPackageName() + ".provider";
            for (int i = 0; i < models.size(); i++) {
                RMAudioListModel model = models.get(i);
                if (model != null && model.getFileType() != null) {
                    String sourcePath = FormatIndexMapper.startBuilder(saveDir).append(model.getUuid()).append(".").append(model.getFileType()).toString();
                    // Unlike the save path, the name here is not trimmed; only a blank name falls
                    // back to "audio".
                    String safeName = model.getFileName() == null ? "audio" : model.getFileName().replaceAll("[\\\\/:*?\"<>|]", "_");
                    if (safeName.trim().isEmpty()) {
                        safeName = "audio";
                    }
                    String targetPath = targetPrefix + safeName + "." + model.getFileType();
                    int duplicateIndex = 1;
                    // A name that is taken gets a counter: if "song.mp3" exists, the copy goes to
                    // "song(1).mp3", then "song(2).mp3".
                    while (new File(targetPath).exists()) {
                        targetPath = targetPrefix + safeName + "(" + Integer.valueOf(duplicateIndex).toString() + ")." + model.getFileType();
                        duplicateIndex++;
                    }
                    // A failed copy adds nothing, so the result can have fewer entries than the
                    // model list.
                    if (FileCopier.copyFile(sourcePath, targetPath)) {
                        File targetFile = new File(targetPath);
                        try {
                            result.add(FileProvider.getUriForFile(context, authority, targetFile));
                        } catch (IllegalArgumentException e) {
                            Log.e("RMAudioShareTools", "Unable to create share uri", e);
                            // A copy that cannot get a URI is deleted, so it does not stay behind
                            // in the share directory.
                            targetFile.delete();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * uris must be non-empty, because the first item seeds the ClipData; the callers shown check
     * for emptiness before calling.
     */
    public static void attachClipData(Intent intent, ArrayList<Uri> uris) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read grant applies to the URIs in the ClipData, so every URI is added.
        ClipData clipData = ClipData.newRawUri("shared_audio", uris.get(0));
        for (int i = 1; i < uris.size(); i++) {
            clipData.addItem(new ClipData.Item(uris.get(i)));
        }
        intent.setClipData(clipData);
    }

    /**
     * Returns false if the source file is missing or the copy fails. The row is inserted with
     * is_pending 1 and published only after the bytes are written.
     */
    public static boolean saveToMediaStore(Context context, RMAudioListModel model) {
        ContentResolver resolver = context.getContentResolver();
        // The relative_path and is_pending columns used below are MediaStore columns from API 29.
        Uri collection = MediaStore.Audio.Media.getContentUri("external_primary");
        String inputPath = FormatIndexMapper.startBuilder(EZAudioCutMTAPP.instance.storage.getAudioDir() + "/").append(model.getUuid()).append(".").append(model.getFileType()).toString();
        File inputFile = new File(inputPath);
        if (!inputFile.exists()) {
            return false;
        }
        ContentValues values = new ContentValues();
        // Illegal characters become underscores and the type is appended, so "my:song" with type
        // mp3 becomes "my_song.mp3".
        String displayName = model.getFileName().replaceAll("[\\\\/:*?\"<>|]", "_");
        displayName = FormatIndexMapper.joinToBuilder(displayName, ".").append(model.getFileType()).toString();
        values.put("_display_name", displayName);
        values.put("is_pending", Integer.valueOf(1));
        // Files land under Music/EZAudioCut_MT.
        values.put("relative_path", Environment.DIRECTORY_MUSIC + "/EZAudioCut_MT");
        String mimeType = URLConnection.getFileNameMap().getContentTypeFor(inputFile.getName());
        if (mimeType == null || mimeType.isEmpty()) {
            mimeType = "audio/mpeg";
        }
        values.put("mime_type", mimeType);
        Uri itemUri = resolver.insert(collection, values);
        try (ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(itemUri, "w", null);
             FileOutputStream outputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor())) {
            try (FileInputStream inputStream = new FileInputStream(inputPath)) {
                FileCopier.copyStream(inputStream, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (itemUri != null) {
                resolver.delete(itemUri, null, null);
            }
            return false;
        }
        values.clear();
        // Clearing is_pending makes the finished item visible to other apps.
        values.put("is_pending", Integer.valueOf(0));
        resolver.update(itemUri, values, null, null);
        return true;
    }
}
