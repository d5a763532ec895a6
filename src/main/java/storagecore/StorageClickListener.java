package storagecore;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.callback.CallbackAdapter;
import app.common.ActivityRunnable;
import app.task.ClipTask;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The three buttons of the storage cleanup screen, by kind: 0 opens the system's storage settings,
 * 1 deletes the temporary files the scan found (ActivityRunnable 4 on a single-use executor, with a
 * progress dialog; TaskRunnable 6 reports the result and reloads the screen), 2 opens the recycle
 * bin.
 */
public final class StorageClickListener implements View.OnClickListener {
    public final StorageCleanupActivity activity;
    public final int kind;

    public StorageClickListener(StorageCleanupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                try {
                    activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                break;
            case 1:
                clearTemporaryFiles();
                break;
            default:
                Intent intent = new Intent();
                intent.setClass(activity, RecycleBinActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    private void clearTemporaryFiles() {
        if (activity.progressDialog != null || activity.temporaryFiles.isEmpty()) {
            return;
        }
        activity.cancelScan();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.storage_deleting));
        dialog.setCancelable(false);
        dialog.show();
        activity.progressDialog = dialog;

        // Delete job as ActivityRunnable 4 reads it: first the context, second the handler the
        // result is posted to, third the executor (shut down when done), fourth the roots inside
        // which files may be deleted (the folders the scan looks in).
        ClipTask task = new ClipTask(activity, null, null, 0, false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.first = activity.getApplicationContext();
        task.second = new Handler(Looper.getMainLooper());
        task.third = executor;
        ArrayList<File> roots = new ArrayList<>();
        Context context = activity.getApplicationContext();
        if (context.getExternalCacheDir() != null) {
            roots.add(context.getExternalCacheDir());
        }
        roots.add(context.getCacheDir());
        File share = context.getExternalFilesDir("share");
        if (share != null) {
            roots.add(share);
        }
        task.fourth = roots;
        executor.execute(new ActivityRunnable(4, task, new ArrayList(activity.temporaryFiles),
                new CallbackAdapter(2, activity)));
    }
}
