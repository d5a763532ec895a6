/*
 * Receives audio shared or opened from other apps and imports it into the app's audio list.
 * handleIntent takes one URI or a list of URIs from SEND, SEND_MULTIPLE, VIEW or VIEW_LOCUS
 * intents, shows the progress bar and starts a TaskExecutor with a TaskAction for them.
 * importAudio handles one URI: it works out a name and an extension and requires a file at a new
 * UUID-named path in the app's audio directory. It then checks that the file opens as audio and
 * records it through RMAudioListModelDAO, deleting the file when a later step fails. The screen is
 * a grid list whose column count follows the screen orientation.
 */
package com.midatia.ezaudiocut_mt_android.ui.externalimport;

import app.audio.ui.AdSession;
import app.common.AsyncProcess;

import app.recycler.MultiSourceAdapter;

import androidx.recyclerview.widget.DefaultItemAnimator;

import androidx.appcompat.app.ActionBar;

import app.query.UriInfoQuery;

import app.ui.clicks.AudioImportNavListener;


import app.audio.ui.PlaybackDialog;
import app.audio.ui.SpacingItemDecoration;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.io.FileCopier;
import com.midatia.core.rmaudio.RMAudioFile;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import app.listeners.Delegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.UUID;

import dimen.DimenUtil;

public class AudioImportActivity extends BaseActivity {
    public PlaybackDialog dialog;
    public boolean haveDialog = false;
    public MultiSourceAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Static, so it is shared by every instance of this activity within the process.
     */
    public static Intent lastIntent;
    public int spanCount;
    /** Card style of the list rows: 1 gives square cards, anything else rounded ones (the default). */
    public int listStyle = 0;
    /** Posts the delayed notice after a rapid edit is handed to the main screen. */
    public Handler handler;
    public ProgressBar progressBar;
    /** Import tasks started and not yet completed; the progress bar hides when it drops to 0. */
    public int pendingImports;
    /**
     * Loaded from the application's DAO when the activity object is constructed, before onCreate
     * and its launch wait run.
     */
    public ArrayList audioModels = EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle();

    /**
     * Returns true only when the URI opens, a file exists at the destination, RMAudioFile opens it
     * with at least 11025 samples and the DAO accepts the new model. A null URI, a missing file or
     * a denied permission returns false before any file is written.
     */
    public static boolean importAudio(AudioImportActivity audioImportActivity, Uri uri) {
        if (uri != null) {
            ParcelFileDescriptor parcelFileDescriptor;
            try {
                parcelFileDescriptor = audioImportActivity.getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor == null) {
                    return false;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (SecurityException e) {
                Log.e("ImportAudio", "SecurityException missing read permission for uri: " + uri.toString(), e);
                return false;
            }
            UriInfoQuery headerClickListener = new UriInfoQuery(28);
            headerClickListener.activity = audioImportActivity;
            headerClickListener.uri = uri;
            String fileName = headerClickListener.queryDisplayName();
            String path = uri.getPath();
            String extension;
            // For example, "song.mp3" gives the name "song", while ".mp3" keeps its whole text
            // because dotIndex must be above 0. With no display name the last path segment is
            // used, and with neither a random UUID names the file and the extension is empty.
            if (fileName != null && fileName.length() > 0) {
                int dotIndex = fileName.lastIndexOf(".");
                extension = Delegate.getFileExtension(fileName);
                if (dotIndex > 0) {
                    fileName = fileName.substring(0, dotIndex);
                }
                // An extension from the display name that is shorter than three characters is
                // replaced by the one from the URI path.
                if (extension.length() < 3 && path != null) {
                    extension = Delegate.getFileExtension(path);
                }
            } else if (path != null) {
                extension = Delegate.getFileExtension(path);
                fileName = path.substring(path.lastIndexOf("/") + 1);
            } else {
                fileName = UUID.randomUUID().toString();
                extension = "";
            }
            FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            String uuid = UUID.randomUUID().toString();
            // A fresh UUID per import keeps the path from colliding with earlier imports; the
            // extension is appended right after it with no separator added here.
            String destPath = EZAudioCutMTAPP.instance.storage.getAudioDir() + "/" + uuid + extension;
            FileCopier.copyToPath(inputStream, destPath);
            // If no file exists at destPath at this point, the import fails before any audio or
            // database work.
            if (!new File(destPath).exists()) {
                return false;
            }
            // The stored file type is the extension without its leading dot.
            int dotIndex = extension.lastIndexOf(".");
            // Example: ".mp3" gives dotIndex 0 and becomes "mp3"; an empty extension, or one
            // ending in a dot, is kept unchanged.
            if (dotIndex >= 0 && dotIndex < extension.length() - 1) {
                extension = extension.substring(dotIndex + 1);
                if (extension.length() <= 0) {
                    extension = "unk";
                }
            }
            RMAudioFile audioFile = new RMAudioFile(destPath);
            boolean added;
            // Files that fail to open or hold fewer than 11025 samples are rejected; the audio
            // file is closed on both branches.
            if (!audioFile.isOpen() || audioFile.totalSample() < 11025) {
                audioFile.closeFile();
                added = false;
            } else {
                RMAudioListModelDAO dao = new RMAudioListModelDAO(audioImportActivity);
                RMAudioListModel rMAudioListModel = new RMAudioListModel();
                long length = new File(destPath).length();
                rMAudioListModel.setUuid(uuid);
                rMAudioListModel.setFileName(fileName);
                // Stored as durationUS divided by 1000, e.g. 3,500,000 becomes 3500.
                rMAudioListModel.setDuration(audioFile.durationUS() / 1000);
                rMAudioListModel.setFileSize(length);
                rMAudioListModel.setFileType(extension);
                rMAudioListModel.setSouceType("IMPT");
                RMAudioListTool.updateQualityFormatIfNeed(rMAudioListModel);
                audioFile.closeFile();
                added = dao.addModel(rMAudioListModel);
            }
            if (added) {
                return true;
            }
            // Any rejection after the file exists deletes it, so no audio is left in the directory
            // without a list entry.
            new File(destPath).delete();
            return false;
        }
        return false;
    }

    public final void handleIntent(Intent intent) {
        Intent previousIntent = lastIntent;
        // The same intent is only handled once.
        if (previousIntent == null || previousIntent != intent) {
            lastIntent = intent;
            String action = intent.getAction();
            String type = intent.getType();
            Uri uri;
            // SEND and SEND_MULTIPLE need a MIME type, while VIEW reads the URI from getData
            // without one. Single URIs use TaskAction code 8 and lists use code 9.
            if ("android.intent.action.SEND".equals(action) && type != null) {
                uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                if (uri != null) {
                    progressBar.setVisibility(0);
                    Log.d("Audio Path", uri.getPath());
                    pendingImports++;
                    new AsyncProcess(null, new AdSession(this, 8, uri)).start();
                }
            } else if ("android.intent.action.SEND_MULTIPLE".equals(action) && type != null) {
                handleMultipleIntent(intent);
            } else if ("android.intent.action.VIEW".equals(action)) {
                Uri data = intent.getData();
                if (data != null) {
                    progressBar.setVisibility(0);
                    Log.d("Audio Path", data.getPath());
                    pendingImports++;
                    new AsyncProcess(null, new AdSession(this, 8, data)).start();
                }
            } else if ("android.intent.action.VIEW_LOCUS".equals(action)) {
                handleMultipleIntent(intent);
            }
            // Clearing the activity's intent after handling stops getIntent from returning it
            // again.
            setIntent(null);
        }
    }

    public final void handleMultipleIntent(Intent intent) {
        ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        if (parcelableArrayListExtra != null) {
            Log.d("Audio Paths", parcelableArrayListExtra.toString());
            progressBar.setVisibility(0);
            // One import task per URI; each task's completion counts pendingImports down.
            for (Object item : parcelableArrayListExtra) {
                pendingImports++;
                new AsyncProcess(null, new AdSession(this, 8, (Uri) item)).start();
            }
        }
    }

    /** True while the screen can still show results: neither finishing nor destroyed. */
    public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        bundle.putBoolean("haveInsert", true);
    }

    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Waits until the application has finished launching.
        while (!EZAudioCutMTAPP.instance.launchReady) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setCustomView(R.layout.actionbar_import);
            View customView = supportActionBar.getCustomView();
            if (customView != null) {
                titleTextView = (TextView) customView.findViewById(R.id.titleID);
                backBtn = (ImageButton) customView.findViewById(R.id.backBtnID);
                // The progress bar is looked up in the activity, not in the custom view, and is
                // shrunk to 60%.
                progressBar = (ProgressBar) findViewById(R.id.progressBarID);
                progressBar.setScaleX(0.6f);
                progressBar.setScaleY(0.6f);
                backBtn.setOnClickListener(new AudioImportNavListener(this, 0));
            }
        }
        titleTextView.setText(getText(R.string.audio));
        // Whenever the custom-view branch ran, this listener replaces the one it set, so the back
        // button ends up with ImportClickListener argument 1.
        backBtn.setOnClickListener(new AudioImportNavListener(this, 1));
        setContentView(R.layout.activity_audio_import);
        this.recyclerView = findViewById(R.id.recycle_view);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenWidth = point.x;
        // One column when the screen is portrait or square, two when it is wider than tall.
        spanCount = 1;
        if (screenWidth > point.y) {
            spanCount = 2;
        }
        int columns = spanCount;
        int margin = DimenUtil.dpToPx(8.0f, this);
        // Spacing left over once the width is split into equal columns.
        int spacing = (screenWidth - ((screenWidth - ((columns + 1) * margin)) / columns * columns)) / columns;
        SpacingItemDecoration decoration = new SpacingItemDecoration(this, spacing, 2);
        this.recyclerView.addItemDecoration(decoration);
        this.adapter = new MultiSourceAdapter(this, 2);
        this.recyclerView.setAdapter(this.adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columns);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only a fresh start handles the launching intent; a recreated activity skips it, and
        // later intents arrive through onNewIntent.
        if (bundle == null) {
            handleIntent(getIntent());
        }
    }

    public final void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only when haveDialog is set, and the field is cleared
        // afterwards.
        if (this.haveDialog && this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
