/*
 * Lets the user add audio to the current project from several sources. Picker results arrive in
 * onActivityResult, keyed by request code, and take one of three paths: a local file path goes to
 * importAudioFile, a content URI to importFromUri and a video URI to importVideoFromUri.
 * importAudioFile copies the file into the work directory under a random name and hands the copy
 * to convertAudio, which runs the converter behind a cancellable progress dialog. A path passed in
 * through the launching intent is imported once, the first time the window gains focus.
 */
package com.midatia.ezaudiocut_mt_android.ui.importaudio;

import videoimport.VideoImportRunnable;

import pan.PanActionCallback;

import convert.ConvertTaskCallback;

import com.midatia.ezaudiocut_mt_android.ui.common.PageAdapter;

import fileimport.ImportFileTask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import app.io.FileCopier;
import com.midatia.core.RMAudioSrc;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import app.listeners.Delegate;
import com.midatia.ezaudiocut_mt_android.ui.common.ImportAudioSourceView;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.AsyncProcess;
import app.audio.ui.AdSession;
import importtask.ConvertListener;
import importaudio.listeners.ImportMenuClickListener;
import app.common.NoticeHudManager;
import app.listeners.ItemClickListener;

public class ImportAudioActivity extends BaseProjectOptAcivity {
    public PageAdapter listAdapter;
    public ListView audioListView;
    public MiniFilePlayer miniPlayer;
    public ActivityResultLauncher filePickerLauncher;
    /**
     * The project's audio sources in the reverse of getAudioSrcs order; stays null when there is
     * no project.
     */
    public RMAudioSrc[] audioSrcs;

    /**
     * True until the first window focus, so the rapid-insert extras are read at most once per
     * instance.
     */
    public boolean pendingRapidInsert = true;
    public int pendingState = 0;

    public KProgressHUD progressHud = null;
    /**
     * Posts to the main thread; everything still queued on it is dropped in onDestroy.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public int lastIndex = -1;
    // Video audio extraction (MessageRouter kind 8): the import token a copy result must match, a
    // counter telling extraction dialogs apart, and the running extraction's task, dialog and
    // source file.
    public long activeToken;
    public long dialogCounter;
    public com.midatia.core.ExtractionTask extractionTask;
    public ProgressDialog2 progressDialog;
    public String sourcePath;
    public boolean extracting;

    /**
     * A picker may start only while the screen is usable, a project is open and no video
     * extraction or URL download is running.
     */
    public final boolean canImport() {
        return isUsable() && EZAudioCutMTAPP.instance.editState.project != null && !extracting && downloadId == 0;
    }

    public final boolean isUsable() {
        return isActivityAlive(this);
    }

    public static void removeTempFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Undoes the extraction state of the given generation: dismisses its dialog, stops its task
     * and, unless keepSource, deletes the copied source. A newer generation is left alone.
     */
    public final void cleanupExtraction(long generation, com.midatia.core.ExtractionTask task, ProgressDialog2 dialog, boolean keepSource) {
        if (generation != dialogCounter) {
            return;
        }
        String source = sourcePath;
        extractionTask = null;
        progressDialog = null;
        sourcePath = null;
        extracting = false;
        if (task != null) {
            task.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
        }
        if (!keepSource) {
            removeTempFile(source);
        }
    }
    // URL download: the settings dialog, a serial that tells stale callbacks apart, the running
    // download's id (0 when none), its progress dialog and the last progress shown.
    public com.midatia.ezaudiocut_mt_android.ui.common.DownloadDialog downloadDialog;
    public long downloadSerial;
    public int downloadId;
    public ProgressDialog2 downloadProgressDialog;
    /** What the finished download brought in; null while none has (a cancelled download). */
    public String importSource;
    public int lastProgress = -1;

    public static void showMessage (ImportAudioActivity activity, String title, String msg) {
        NoticeHudManager.show(activity, title, msg);
    }

    /**
     * True only while the activity is neither finishing nor destroyed, so a callback that arrives
     * later can check it before touching views.
     */
    public static boolean isActivityAlive(ImportAudioActivity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * When the converter cannot accept the file, only an error dialog is shown and no conversion
     * starts.
     */
    public final void convertAudio(String filePath, String markname, Boolean normalAudio) {

        final com.midatia.core.AudioConverter converter
                = new com.midatia.core.AudioConverter(filePath, normalAudio);
        // The same flag goes to both the dialog's ConvertTaskCallback and the ConvertListener, so
        // a cancel raised through the dialog is visible to the listener.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        if (converter.acceptable) {
            String title = getString(R.string.gen_wav);
            ProgressDialog2.Builder builder = new ProgressDialog2.Builder(ImportAudioActivity.this);
            builder.message = title;
            builder.cancelListener = new ConvertTaskCallback(cancelled, 9, converter);
            ProgressDialog2 progressDialog = builder.build();
            progressDialog.show();
            // The listener is attached after the dialog is shown, and it receives that dialog
            // along with the mark name and the path.
            converter.setListener(new ConvertListener(this, cancelled, progressDialog,markname, filePath));
        }
        else {
            NoticeHudManager.show(ImportAudioActivity.this, getString(R.string.can_not_decode_file),null);
        }
    }
    /**
     * Copies the source into the project work directory and converts the copy, leaving the
     * original file untouched. A missing source file does nothing at all and shows no message.
     */
    public final void importAudioFile(String filePath, String markName) {
        EZAudioCutMTAPP appCtx = EZAudioCutMTAPP.instance;
        String targetExt = Delegate.getFileExtension(filePath);
        // The default mark name is the last path segment and is used when markName is null; for
        // /sdcard/a/song.mp3 it is song.mp3.
        String defMarkName = filePath.substring(filePath.lastIndexOf("/") + 1);
        String workDir = appCtx.editState.getProjectDir();
        String fileUuid = UUID.randomUUID().toString();
        // The copy is named by a random UUID plus the source extension, so repeated imports of the
        // same file do not overwrite each other.
        String targetPathStr = workDir + "/" + fileUuid + targetExt;
        File oriFile = new File(filePath);
        if (oriFile.exists()) {
            // A false return here is reported as copy_file_failed.
            if (FileCopier.copyFile(filePath, targetPathStr)) {
                // The shouldConvert setting is passed as the converter's normalAudio flag.
                convertAudio(targetPathStr, markName==null?defMarkName:markName, SettingsHolder.instance.shouldConvert());
            }else {
                NoticeHudManager.show(ImportAudioActivity.this, getString(R.string.copy_file_failed),"");
            }
        }
    }

    /**
     * Shows a progress HUD and keeps it in progressHud, replacing any earlier one. It then runs
     * ImportFileTask through TaskExecutor with the callback and a two-slot array that starts as
     * nulls.
     */
    public final void importFromUri(Uri uri) {
        PanActionCallback cb = new PanActionCallback(27, this);
        String[] data = new String[2];
        data[0] = null;
        data[1] = null;
        String hint = getString(R.string.importing_audio);
        KProgressHUD bu = KProgressHUD.create(ImportAudioActivity.this);
        bu.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        bu.setLabel(hint);
        bu.setMaxProgress(100);
        bu.setCancellable(false);
        progressHud = bu;
        bu.show();
        ImportFileTask importFileTask
                = new ImportFileTask(ImportAudioActivity.this, uri, data, cb, 15);
        new AsyncProcess(null, importFileTask).start();
    }

    public final void importVideoFromUri(Uri uri) {
        EZAudioCutMTAPP appCtx = EZAudioCutMTAPP.instance;
        String workDir = appCtx.editState.getProjectDir();

        AdSession task = new AdSession(this, 22, workDir);

        String hint = getString(R.string.importing_video);
        KProgressHUD bu = KProgressHUD.create(ImportAudioActivity.this);
        bu.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        bu.setLabel(hint);
        bu.setMaxProgress(100);
        bu.setCancellable(false);
        progressHud = bu;
        bu.show();
        VideoImportRunnable runnable
                = new VideoImportRunnable(this, task, uri, 21);
        // runOnUiThread runs the task at once when called on the main thread, as it is from
        // onActivityResult; otherwise the task is queued there.
        runOnUiThread(runnable);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 4 and 6 both import a content URI, and 6 falls back to the file_path and bgm_name
        // extras when the result carries no URI. A result that is not RESULT_OK, or that has no
        // data, is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    String srcPath = data.getStringExtra("audioFile");
                    String markName = data.getStringExtra("markName");
                    importAudioFile(srcPath, markName);
                }
                break;
            case 4:
                if (resultCode == RESULT_OK && data != null) {
                    Uri opuri = data.getData();
                    if (opuri != null) {
                        importFromUri(opuri);
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK && data != null) {
                    Uri opuri = data.getData();
                    if (opuri != null) {
                        importVideoFromUri(opuri);
                    }
                }
                break;
            case 6:
                if (resultCode == RESULT_OK && data != null) {
                    Uri opuri = data.getData();
                    if (opuri != null) {
                        importFromUri(opuri);
                    }else if (data.getExtras() != null) {
                        Bundle bd = data.getExtras();
                        String srcPath = bd.getString("file_path");
                        if (srcPath!=null) {
                            String markName = bd.getString("bgm_name");
                            importAudioFile(srcPath, markName);
                        }
                        // The bundle contents are only written to the debug log, with the
                        // assembled text as the tag and an empty message.
                        String buf = "Bundle{";
                        for (String key : bd.keySet()) {
                            buf = buf + " " + key + " => " + bd.getString(key) + ";";
                        }
                        buf = buf + " }Bundle";
                        Log.d(buf,"");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        miniPlayer.reset();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
        if (prj != null) {
            RMAudioSrc[] mAudioSrcs = prj.getImportSrcFiles();
            // With two or more sources, they are copied in reverse, so [a, b, c] becomes [c, b,
            // a]; with zero or one source, the project's own array is used as it is.
            if (mAudioSrcs != null && mAudioSrcs.length > 1) {
                audioSrcs = new RMAudioSrc[mAudioSrcs.length];
                for (int i = 0; i < audioSrcs.length; i++) {
                    audioSrcs[i] = mAudioSrcs[audioSrcs.length - 1 - i];
                }
            } else {
                audioSrcs = mAudioSrcs;
            }
        }

        // titleTextView and backBtn must already be set when super.onCreate returns, because they
        // are used before setContentView.
        titleTextView.setText(getString(R.string.insert_audio));
        backBtn.setOnClickListener(new ImportMenuClickListener(this, 0));

        setContentView(R.layout.activity_import_audio);

        audioListView = (ListView)findViewById(R.id.listViewID);

        ImportAudioSourceView header = new ImportAudioSourceView(this);
        // The header becomes position 0 of the list, so item click positions count it.
        audioListView.addHeaderView(header);

        // The header buttons get ButtonClickListener codes 1 to 5 and the back button gets 0, so
        // each code is distinct.
        header.folderBtn.setOnClickListener(new ImportMenuClickListener(this, 1));
        header.audioLibBtn.setOnClickListener(new ImportMenuClickListener(this, 2));

        header.videoBtn.setOnClickListener(new ImportMenuClickListener(this, 3));
        header.cloudBtn.setOnClickListener(new ImportMenuClickListener(this, 4));

        header.fileProviderBtn.setOnClickListener(new ImportMenuClickListener(this, 5));

        audioListView.setOnItemClickListener(new ItemClickListener(2, this));

        miniPlayer = (MiniFilePlayer)findViewById(R.id.miniPlayerID);
        miniPlayer.setVisibility(View.GONE);

        listAdapter = new PageAdapter(this, 3);
        audioListView.setAdapter(listAdapter);

        // registerForActivityResult has to run before the activity is started, which is why the
        // call sits in onCreate.
        filePickerLauncher = this.registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                uri -> {
                    // The picked video (null when the picker was closed) goes to the video path.
                    if (uri != null) {
                        importVideoFromUri(uri);
                    }
                });
    }

    @Override
    public final void onDestroy() {
        // Clears every queued message and callback with a null token before teardown, so none of
        // them runs against a destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        super.onStop();
        miniPlayer.reset();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && pendingRapidInsert) {
            pendingRapidInsert = false;
            // The extras are overwritten with empty strings rather than removed, so a later read
            // sees "". importAudioFile then does nothing, because no file exists at an empty path.
            String rapidInsertPath = getIntent().getStringExtra("RapidInsertLocalPath");
            String rapidInsertMarkName = getIntent().getStringExtra("RapidInsertMarkName");
            if (rapidInsertPath != null && rapidInsertMarkName != null) {
                getIntent().putExtra("RapidInsertLocalPath", "");
                getIntent().putExtra("RapidInsertMarkName", "");
                importAudioFile(rapidInsertPath, rapidInsertMarkName);
            }
        }
    }

    /** A download ended without a file to import (cancelled): its progress dialog closes. */
    public final void onDownloadFinished(String source) {
        android.app.Dialog progressDialog = this.downloadProgressDialog;
        this.downloadProgressDialog = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
