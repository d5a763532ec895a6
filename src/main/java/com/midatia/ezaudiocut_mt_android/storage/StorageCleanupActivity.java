/*
 * Shows device storage figures and a summary of temporary files, with buttons for system settings,
 * clearing temporary files and the recycle bin. onCreate binds the views, wires the buttons and
 * shows the monitor's last reading. onStart registers for storage updates, asks for a fresh
 * reading and starts a background scan; onStop undoes both. The scan runs as a ClipTask whose
 * executor and cancel flag cancelScan uses. The scan results are kept in the temporary-file
 * fields, which updateTemporarySummary turns into the summary text and the clear button's state.
 */
package com.midatia.ezaudiocut_mt_android.storage;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.async.TaskHandle;

import app.task.ClipTask;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ActivityListener;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import app.common.TaskRunnable;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import storagecore.StorageClickListener;
import storagecore.StorageInfo;
import storagecore.StorageMonitor;

public class StorageCleanupActivity extends BaseActivity {
    public static final int DEFAULT_STATE = 0;
    /**
     * Screen widths from this many dp up put each section's description and button side by side
     * instead of stacking them.
     */
    private static final int FLOAT_SPLIT_LAYOUT_MIN_WIDTH_DP = 600;
    public TextView availableText;
    public TextView targetText;
    public TextView temporarySummary;
    public ProgressBar scanProgress;
    public LinearLayout systemSection;
    public LinearLayout temporarySection;
    public LinearLayout recycleSection;
    public View systemDescription;
    public View temporaryDescription;
    public View recycleDescription;
    public Button openSystemSettingsButton;
    public Button clearTemporaryButton;
    public Button openRecycleBinButton;
    public ProgressDialog progressDialog;
    public ClipTask scanTask;

    /**
     * Scan results: the found files and two byte totals, all reset by startScan before each new
     * scan so totals never add up across scans.
     */
    public final ArrayList temporaryFiles = new ArrayList();
    public long temporaryBytes;
    public long temporaryExtraBytes;

    /**
     * Registered with StorageMonitor in onStart and removed in onStop, so the activity gets
     * storage updates only while started.
     */
    public final ActivityListener storageListener = new ActivityListener(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_cleanup);
        applyUnifiedSystemBarColors(R.color.colorPrimary, R.color.colorBackground);

        // When the base activity has no title view, the window title is set instead.
        if (titleTextView != null) {
            titleTextView.setText(R.string.storage_cleanup_title);
        } else {
            setTitle(R.string.storage_cleanup_title);
        }

        availableText = findViewById(R.id.storageAvailableText);
        targetText = findViewById(R.id.storageTargetText);
        temporarySummary = findViewById(R.id.storageTemporarySummary);
        scanProgress = findViewById(R.id.storageScanProgress);
        systemSection = findViewById(R.id.storageSystemSection);
        temporarySection = findViewById(R.id.storageTemporarySection);
        recycleSection = findViewById(R.id.storageRecycleSection);
        systemDescription = findViewById(R.id.storageSystemDescription);
        temporaryDescription = findViewById(R.id.storageTemporaryDescription);
        recycleDescription = findViewById(R.id.storageRecycleDescription);
        openSystemSettingsButton = findViewById(R.id.storageOpenSystemSettings);
        clearTemporaryButton = findViewById(R.id.storageClearTemporary);
        openRecycleBinButton = findViewById(R.id.storageOpenRecycleBin);

        openSystemSettingsButton.setOnClickListener(new StorageClickListener(this, 0));
        clearTemporaryButton.setOnClickListener(new StorageClickListener(this, 1));
        openRecycleBinButton.setOnClickListener(new StorageClickListener(this, 2));

        // Layout is applied before any text is set so the first frame already uses the right
        // orientation for the current width.
        applyResponsiveLayout(getResources().getConfiguration());
        updateStorageInfo(StorageMonitor.getInstance(this).lastInfo);
        updateTemporarySummary();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyResponsiveLayout(newConfig);
    }

    public final void applyResponsiveLayout(Configuration configuration) {
        // A 599 dp wide screen gives false (stacked sections); 600 dp or more gives true (side by
        // side).
        boolean wide = configuration.screenWidthDp >= FLOAT_SPLIT_LAYOUT_MIN_WIDTH_DP;
        layoutSection(systemSection, systemDescription, openSystemSettingsButton, wide);
        layoutSection(temporarySection, temporaryDescription, clearTemporaryButton, wide);
        layoutSection(recycleSection, recycleDescription, openRecycleBinButton, wide);
    }

    /**
     * Rebuilds fresh layout params on every call, so switching between wide and narrow never keeps
     * a margin from the other mode.
     */
    public final void layoutSection(LinearLayout section, View description, Button button, boolean wide) {
        section.setOrientation(wide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        section.setGravity(wide ? Gravity.CENTER_VERTICAL : Gravity.NO_GRAVITY);

        // In wide mode a width of 0 with weight 1 lets the description take all space the button
        // leaves; in narrow mode it spans the full width with no weight.
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
            wide ? 0 : LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            wide ? 1f : 0f);
        description.setLayoutParams(descriptionParams);

        // The button is 44 dp tall, converted to pixels; at density 2.75 that is 121 px, with a 66
        // px start margin when wide or a 28 px top margin (27.5 rounded) when narrow.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            Math.round(44 * getResources().getDisplayMetrics().density));
        buttonParams.gravity = wide ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
        if (wide) {
            buttonParams.setMarginStart(Math.round(24 * getResources().getDisplayMetrics().density));
        } else {
            buttonParams.topMargin = Math.round(10 * getResources().getDisplayMetrics().density);
        }
        button.setLayoutParams(buttonParams);
    }

    @Override
    public final void onStart() {
        super.onStart();
        StorageMonitor storageManager = StorageMonitor.getInstance(this);
        if (storageListener != null) {
            storageManager.listeners.add(storageListener);
            storageManager.handler.post(new TaskRunnable(storageManager, 8, storageListener));
        }
        // Each start asks for a fresh reading and rescans, so returning to the screen never shows
        // stale totals.
        storageManager.refresh(true, null);
        startScan();
    }

    @Override
    public final void onStop() {
        // Mirrors onStart: the listener is removed and any running scan is cancelled before the
        // activity stops.
        StorageMonitor storageManager = StorageMonitor.getInstance(this);
        if (storageListener != null) {
            storageManager.listeners.remove(storageListener);
        }
        cancelScan();
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Usually a no-op because onStop already cleared scanTask; it still cancels a scan if one
        // is set.
        cancelScan();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    public final void updateStorageInfo(StorageInfo info) {
        // Without bound views or a reading there is nothing to show yet.
        if (availableText == null || info == null) return;
        // A negative figure means no valid reading, so a banner replaces the numbers and the
        // target line is emptied.
        if (info.availableBytes < 0 || info.totalBytes < 0) {
            availableText.setText(R.string.storage_unavailable_banner);
            targetText.setText("");
            return;
        }
        availableText.setText(getString(R.string.storage_available_format,
            Formatter.formatFileSize(this, info.availableBytes),
            Formatter.formatFileSize(this, info.totalBytes)));
        // Space still missing to reach 5 GiB free
        long deficit = Math.max(0, 5368709120L - info.availableBytes);
        // With 3 GiB free the target shows 2 GiB; at 5 GiB free or more Math.max clamps it to 0.
        targetText.setText(getString(R.string.storage_cleanup_target_format,
            Formatter.formatFileSize(this, deficit)));
    }

    public final void startScan() {
        // Cancelling first keeps at most one scan alive and stops an older scan from mixing its
        // results into the cleared list.
        cancelScan();
        temporaryFiles.clear();
        temporaryBytes = 0L;
        temporaryExtraBytes = 0L;
        // Until results arrive the spinner shows and clearing is disabled, since the file list is
        // empty.
        scanProgress.setVisibility(View.VISIBLE);
        clearTemporaryButton.setEnabled(false);
        temporarySummary.setText(R.string.storage_scanning_temporary);

        // The scan work is a TaskRunnable handed to the executor held in the new task's fourth
        // field.
        scanTask = new ClipTask(this);
        TaskHandle handle = new TaskHandle(18, this);
        ((ExecutorService) scanTask.fourth).execute(new TaskRunnable(scanTask, 7, handle));
    }

    public final void cancelScan() {
        // Safe to call repeatedly: after the first call scanTask is null and later calls return at
        // once.
        if (scanTask == null) return;
        ((AtomicBoolean) scanTask.third).set(true);
        ((ExecutorService) scanTask.fourth).shutdownNow();
        // The cancel flag is set before shutdownNow interrupts the executor; dropping the
        // reference lets the next startScan build a new task.
        scanTask = null;
    }

    /**
     * After a deletion (TaskRunnable 6, which has already asked StorageMonitor for a new reading):
     * shows the last reading and scans the temporary files again, so the totals match what is left.
     */
    public final void reloadStorage() {
        updateStorageInfo(StorageMonitor.getInstance(this).lastInfo);
        startScan();
    }

    public final void updateTemporarySummary() {
        // Returns quietly if called before onCreate has bound the views.
        if (temporarySummary == null || clearTemporaryButton == null) return;
        temporarySummary.setText(getString(R.string.storage_temporary_summary,
            Formatter.formatFileSize(this, temporaryBytes),
            Formatter.formatFileSize(this, temporaryExtraBytes)));
        // Clearing is offered only when the scan found at least one file.
        clearTemporaryButton.setEnabled(!temporaryFiles.isEmpty());
    }
}
