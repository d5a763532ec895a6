/*
 * Coordinates the recovery of a cached recording for the open project, along with chip selection,
 * an audio preview dialog, per-channel state changes and screen receiver tracking, all held in
 * five shared untyped fields whose meaning depends on the constructor used. In recovery mode,
 * startRecovery attaches this object as the listener of the project's RecordController, shows a
 * progress dialog, checks the cached file's owner, mode, size, extension and header bytes, and
 * then either finishes the controller with a failure result or starts a background preparation
 * thread. cancel detaches the listener, closes the progress dialog and drops the activity
 * reference. Chip methods keep a set of checked chip IDs in step with each Chip's checked state.
 */
package recovery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.internal.consent_sdk.a_2;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.ProgressUpdateTask;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.RecordController;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.AudioDateFormat;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.callback.CheckResult;
import app.audio.ui.DialogListener;
import app.audio.ui.PlaybackDialog;
import format.TimeFormat;
import app.project.OpenedProject;
import app.common.ActivityRunnable;
import app.common.TaskRunnable;
import app.project2.AudioSessionUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Shared state holder whose untyped fields serve several roles: record cache recovery,
 * chip selection, audio preview dialog building and screen state tracking.
 */
public final class RecordRecovery {
    /**
     * Mode flag: single selection for chips, portrait layout for the preview dialog, studio mode
     * for recovery, and a pending-update flag for diffStates.
     */
    public boolean enabled;
    /**
     * Holds the checked chip ID set, the screen receiver map, the project edit state, the dialog
     * listener or the previous channel states, depending on mode.
     */
    public Object store;
    /**
     * Holds the chip lookup by ID, a receiver, the weak activity reference, the previewed audio
     * item or the channel power array, depending on mode.
     */
    public Object target;
    /**
     * Set by cancel and diffStates; startRecovery and cancel do nothing once it is true, and in
     * the preview dialog it makes the tool group visible.
     */
    public boolean stopped;
    /**
     * Holds the current progress dialog, the preview context or the output diff array, depending
     * on mode.
     */
    public Object extra;

    /**
     * Kind 8 builds chip selection state, with flag choosing single selection; any other kind
     * builds screen receiver tracking and ignores flag.
     */
    public RecordRecovery(int kind, boolean flag) {
        switch (kind) {
            case 8:
                enabled = flag;
                target = new HashMap<Integer, Chip>();
                store = new HashSet<Integer>();
                return;
            default:
                enabled = false;
                store = new WeakHashMap<ScreenReceiver, Boolean>();
                target = new ScreenReceiver(0, this);
                return;
        }
    }

    /**
     * Checks the chip and records its ID; returns false if it was already in the set. In
     * single-selection mode the previously checked chip is unselected first, so the set holds at
     * most one ID afterwards.
     */
    @SuppressWarnings("unchecked")
    public boolean selectChip(Chip chip) {
        int id = chip.getId();
        HashSet<Integer> checkedChips = (HashSet<Integer>) store;
        if (checkedChips.contains(id)) {
            return false;
        }
        // getCheckedChipId returns -1 when single selection is off, so nothing is unselected and
        // several chips can stay checked.
        Chip older = ((HashMap<Integer, Chip>) target).get(getCheckedChipId());
        if (older != null) {
            unselectChip(older, false);
        }
        // setChecked is called only when needed, so an unchanged state is not set again.
        boolean changed = checkedChips.add(id);
        if(!chip.isChecked())
            chip.setChecked(true);
        return changed;
    }

    /**
     * Builds a preview dialog from the context in extra, the item in target and the listener in
     * store; a null item or listener is left off the dialog.
     */
    public PlaybackDialog createPreviewDialog() {
        Context context = (Context) extra;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PlaybackDialog dialog = new PlaybackDialog(context);
        // Portrait mode picks the portrait layout; otherwise the standard preview layout is used.
        int layoutId = enabled ? R.layout.dialog_audio_preview_port : R.layout.dialog_audio_preview;
        dialog.addContentView(inflater.inflate(layoutId, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));

        // The tool row is visible only when stopped is set, which the Context constructor does.
        dialog.toolGroup.setVisibility(stopped ? View.VISIBLE : View.GONE);

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The dialog is 70% of the screen width. Example: 1000 becomes 700.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7F);
        attributes.width = width;
        if (enabled && width < 500)
            attributes.width = width;

        dialog.getWindow().setAttributes(attributes);
        RMAudioListModel previewItem = (RMAudioListModel) this.target;
        if (previewItem != null) {
            dialog.audioListModel = previewItem;
            dialog.textField.setText(previewItem.getFileName());
            dialog.textField.setHint(previewItem.getFileName());
            dialog.createDateLabel.setText(AudioDateFormat.format(previewItem.getCreateDate(), 1));
            dialog.playTimeLabel.setText(TimeFormat.formatDuration(0L));
            dialog.playLeftTimeLabel.setText(TimeFormat.formatDuration(previewItem.getDuration()));
            dialog.audioTypeLabel.setText(previewItem.getFileType().toUpperCase());
            dialog.audioSourceLabel.setText(previewItem.getSouceType());
            String locationString = previewItem.getLocationString();
            if (locationString != null)
                dialog.audioDetailInfo.setText(locationString);
            // Bytes are shown as megabytes with one decimal place in the default locale, e.g.
            // 3145728 bytes gives "3.0M".
            String fileSize = String.format("%.01fM", previewItem.getFileSize() / 1024F / 1024F);
            dialog.fileSizeLabel.setText(fileSize);
        }
        // store must hold a DialogListener or null in this mode, because the cast throws
        // otherwise.
        DialogListener listener = (DialogListener) this.store;
        if (listener != null) {
            dialog.listener = listener;
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Clears extra before dismissing, so a second call finds nothing and returns at once; a
     * RuntimeException from dismiss is only logged.
     */
    public void dismissProgress() {
        ProgressDialog2 progressDialog = (ProgressDialog2) extra;
        extra = null;
        if (progressDialog == null)
            return;
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (RuntimeException e) {
            Log.w("RMRecordRecoveryUI",
                    "\u5173\u95ed\u5f55\u97f3\u6062\u590d\u8fdb\u5ea6\u6846\u5931\u8d25", e);
        }
    }

    /**
     * Returns the checked IDs in the child order of the group, not the set's order; it looks only
     * at direct Chip children, and any child that is not a Chip is skipped.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<Integer> collectCheckedChips(ViewGroup group) {
        // Works on a copy of the set so later changes to it do not affect the loop.
        HashSet<Integer> checked_ = new HashSet<>((HashSet<Integer>) store);
        ArrayList<Integer> checkedChips = new ArrayList<>();
        for(int i = 0;i < group.getChildCount();i++) {
            View childView = group.getChildAt(i);
            if (childView instanceof Chip) {
                Chip chip = (Chip) childView;
                if (checked_.contains(chip.getId())) {
                    checkedChips.add(chip.getId());
                }
            }
        }

        return checkedChips;
    }

    /**
     * Returns -1 when single selection is off or nothing is checked; otherwise it returns the
     * first ID in set order, which is the only ID after selectChip.
     */
    @SuppressWarnings("unchecked")
    public int getCheckedChipId() {
        HashSet<Integer> checkedChips = (HashSet<Integer>) store;
        return !enabled || checkedChips.isEmpty() ? -1 : checkedChips.iterator().next();
    }

    /**
     * Runs under the object's lock and turns channel powers into change codes only while an update
     * is pending; otherwise it returns null.
     */
    public int[] diffStates() {
        int[] copySpectrum = null;
        synchronized (this) {
            if (enabled && !stopped) {
                long[] powers = (long[]) target;
                boolean[] states = (boolean[]) store;
                int[] diff = (int[]) extra;
                int length = powers.length;
                for (int i = 0; i < length; i++) {
                    // A channel counts as active when its power is above zero. Example: powers [5,
                    // 0] with old states [false, true] give diff [1, 2] and new states [true,
                    // false].
                    boolean state = powers[i] > 0;
                    // 1: became active, 2: became inactive, 0: unchanged
                    if (state != states[i]) {
                        diff[i] = state ? 1 : 2;
                    } else {
                        diff[i] = 0;
                    }
                    states[i] = state;
                }

                // Clearing the pending flag makes the next call return null until both flags are
                // reset.
                stopped = true;
                enabled = false;

                // Returns the same array that was just filled in, not a copy.
                copySpectrum = (int[]) extra;
            }
            return copySpectrum;
        }
    }

    /**
     * The stopped flag means only the first call has any effect.
     */
    public void cancel() {
        if (stopped)
            return;
        stopped = true;

        RecordController recordController = ((OpenedProject) store).recordManager;
        if (recordController != null) {
            // The listener is cleared only if it is still this object, checked under the
            // controller's lock, so a newer listener is kept.
            synchronized (recordController.lock) {
                if (recordController.listener == this) {
                    recordController.listener = null;
                }
            }
        }

        // After the dialog is closed, the weak activity reference is cleared, so getActivity
        // returns null from then on.
        dismissProgress();

        ((WeakReference<?>) target).clear();
    }

    /**
     * Does nothing if the activity is gone or a dialog is already showing, so repeated calls do
     * not stack dialogs.
     */
    public void showProgressDialog() {
        Context context = getActivity();
        if (context == null)
            return;

        Dialog dialog = (ProgressDialog2) extra;
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        try {
            String message = context.getString(R.string.processing);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ProgressDialog2 progress = new ProgressDialog2(context);
            progress.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
            WindowManager.LayoutParams attributes = progress.getWindow().getAttributes();
            // The dialog is 90% of the screen width, e.g. 1080 pixels gives 972.
            attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9F);
            progress.getWindow().setAttributes(attributes);
            if (message != null)
                progress.setMessage(message);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            // The dialog is stored before it is shown so that dismissProgress can find it; if
            // anything throws, extra is reset to null.
            extra = progress;
            progress.prepare();
            ((ProgressDialog2) extra).setProgress(0);
            ((ProgressDialog2) extra).show();
        } catch (RuntimeException e) {
            Log.e("RMRecordRecoveryUI", "\u663e\u793a\u5f55\u97f3\u6062\u590d\u8fdb\u5ea6\u6846\u5931\u8d25", e);
            extra = null;
        }
    }


    /**
     * Must run after construction with an activity; store must be the project edit state. Repeated
     * calls are handled by the listener and running checks below.
     */
    public void startRecovery() {
        if (stopped)
            return;

        // State 3: a live recording is still in progress, so the cache must not be recovered
        if (((OpenedProject) store).version == 3) {
            Log.i("RMRecordRecoveryUI",
                    "\u6d3b\u52a8\u5f55\u97f3\u4ecd\u5728\u7ee7\u7eed\uff0c\u8df3\u8fc7\u5f55\u97f3\u7f13\u5b58\u6062\u590d");
            return;
        }

        // First attaches this object as the listener and replays the controller's state on its
        // handler: progress so far if a run is active, or the stored result if a run already
        // ended.
        RecordController recordController = ((OpenedProject) store).getRecordManager();
        synchronized (recordController.lock) {
            recordController.listener = this;

            Handler handler = recordController.handler;
            boolean running = recordController.running;
            int progress;
            if (running && (progress = recordController.progress) != 0) {
                float fraction = recordController.progressFraction;
                handler.post(new ProgressUpdateTask(recordController,
                        this, progress, fraction));
            } else if (!running) {
                a_2 pendingResult = recordController.callback;
                if (pendingResult != null) {
                    handler.post(new ActivityRunnable(3, recordController, this, pendingResult));
                }
            }
        }

        // While a run is active, only the progress dialog is shown, and only when a matching cache
        // exists; no second run is started.
        RecordController recordManager = ((OpenedProject) store).recordManager;
        if (recordManager != null) {
            boolean running;
            synchronized (recordManager.lock) {
                running = recordManager.running;
            }
            if (running) {
                if (((OpenedProject) store).hasRecordCache(enabled)) {
                    showProgressDialog();
                }
                return;
            }
        }


        // With no cache for the current mode, nothing is shown and no run begins.
        if (!((OpenedProject) store).hasRecordCache(enabled)) {
            return;
        }

        showProgressDialog();
        OpenedProject openedProject = (OpenedProject) store;
        boolean studioMode = enabled;
        RecordController controller = openedProject.getRecordManager();
        // Rechecks under the lock in case a run started after the earlier check; in that case only
        // the progress is replayed. Otherwise the controller is claimed by setting running and
        // clearing old progress and result.
        synchronized (controller.lock) {
            controller.listener = this;
            boolean running = controller.running;
            if (running) {
                Handler handler = controller.handler;
                if (running) {
                    int progress = controller.progress;
                    if (progress != 0) {
                        float fraction = controller.progressFraction;
                        handler.post(new ProgressUpdateTask(controller,
                                this, progress, fraction));
                        return;
                    }
                }
                if (!running) {
                    a_2 pendingResult = controller.callback;
                    if (pendingResult != null) {
                        handler.post(new ActivityRunnable(3, controller, this, pendingResult));
                    }
                }
                return;
            }

            // These fields are reset inside the same lock as the running check, so two callers
            // cannot both start a run.
            controller.running = true;
            controller.progress = 0;
            controller.progressFraction = 0.0F;
            controller.callback = null;
        }
        controller.cancelled = false;
        controller.reportProgress(1, 0.0F);

        OpenedProject projectState = controller.engine;
        CheckResult result;
        // With no project loaded, the result is code 3 and the run ends through the failure path
        // below.
        if (projectState.project == null) {
            result = CheckResult.create(3, null, null);
        } else {
            RMPrj project = projectState.project;
            ReentrantLock lock = project.lock;

            lock.lock();
            RMRecordCacheInfo recordCacheInfo;
            File audioFile;
            try {
                RMRecordCacheInfo mergeRecordInfo = project.mergedRecordInfo;
                recordCacheInfo = project.recordInfo;
                // When the cache info is the same object as the merged info, it is treated as
                // having no cache, which gives code 3.
                if (mergeRecordInfo == recordCacheInfo) {
                    recordCacheInfo = null;
                }
                audioFile = recordCacheInfo == null ? null : recordCacheInfo
                        .resolveAudioFile(RMPrj.getProjectFolder(project.getPrjName()));
            } finally {
                lock.unlock();
            }

            String oriFileName = project.getPrjName();
            if (recordCacheInfo == null) {
                result = CheckResult.create(3, null, null);
            } else {
                String fileExt = recordCacheInfo.audioFormat;
                String filePath = recordCacheInfo.filePath;

                // Normalizes the extension, e.g. " .WAV" becomes "wav". If the result is empty,
                // the file path's suffix is used instead, e.g. "rec.M4A" gives "m4a", while "rec."
                // or a missing path gives "".
                String fileExtNormalized = (fileExt == null ? "" : fileExt)
                        .trim().toLowerCase(Locale.US);
                if (fileExtNormalized.startsWith("."))
                    fileExt = fileExtNormalized.substring(1);
                else
                    fileExt = fileExtNormalized;
                if (fileExt.length() <= 0) {
                    if (filePath != null) {
                        int idx = filePath.lastIndexOf(".");
                        if (idx < 0 || idx == filePath.length() - 1) {
                            fileExt = "";
                        } else {
                            fileExt = filePath.substring(idx + 1)
                                    .toLowerCase(Locale.US);
                        }
                    } else {
                        fileExt = "";
                    }
                }

                // Checks run in this order and the first failure sets the code: wrong project 4,
                // wrong mode 5, no file 6, missing or not a regular file 7, shorter than 16 bytes
                // 8.
                if (!recordCacheInfo.isForProject(oriFileName)) {
                    result = CheckResult.create(4, recordCacheInfo, audioFile);
                } else if (!recordCacheInfo.isForStudioMode(studioMode)) {
                    result = CheckResult.create(5, recordCacheInfo, audioFile);
                } else if (audioFile == null) {
                    result = CheckResult.create(6, recordCacheInfo, null);
                } else if (!audioFile.exists() || !audioFile.isFile()) {
                    result = CheckResult.create(7, recordCacheInfo, audioFile);
                } else if (audioFile.length() < 16L) {
                    result = CheckResult.create(8, recordCacheInfo, audioFile);
                } else {
                    // Any IOException or SecurityException while reading the header gives code 9.
                    byte[] header = null;
                    boolean readFailed = false;
                    try {
                        header = AudioSessionUtil.readHeader(audioFile);
                    } catch (IOException | SecurityException e) {
                        readFailed = true;
                    }

                    if (readFailed) {
                        result = CheckResult.create(9, recordCacheInfo, audioFile);
                    } else {
                        int streamType;
                        // The extension picks a stream type; an unknown extension gives type 5,
                        // which ends with code 11 before the header is checked.
                        switch (fileExt) {
                            case "wav":
                            case "aac":
                            case "mp3":
                            case "wave":
                                streamType = 1;
                                break;
                            case "flac":
                                streamType = 2;
                                break;
                            case "aiff":
                            case "aifc":
                            case "aif":
                                streamType = 3;
                                break;
                            case "m4a":
                            case "mp4":
                                streamType = 4;
                                break;
                            default:
                                streamType = 5;
                                break;
                        }
                        if (streamType == 5) {
                            result = CheckResult.create(11, recordCacheInfo, audioFile);
                        } else {
                            boolean headerLooksValid;
                            switch (fileExt) {
                                case "wav":
                                case "wave":
                                    // WAV needs "RIFF" or "RF64" at byte 0 and "WAVE" at byte 8;
                                    // AIFF needs "FORM" then "AIFF" or "AIFC"; MP4 needs "ftyp" at
                                    // byte 4; FLAC needs "fLaC" at byte 0.
                                    headerLooksValid = header.length >= 12
                                            && (AudioSessionUtil.matchesAt(
                                            header,
                                            0,
                                            "RIFF") || AudioSessionUtil.matchesAt(
                                            header,
                                            0,
                                            "RF64"))
                                            && AudioSessionUtil.matchesAt(header, 8,
                                            "WAVE");
                                    break;
                                case "aif":
                                case "aifc":
                                case "aiff":
                                    headerLooksValid = header.length >= 12
                                            && AudioSessionUtil.matchesAt(header, 0,
                                            "FORM")
                                            && (AudioSessionUtil.matchesAt(header, 8,
                                            "AIFF") || AudioSessionUtil.matchesAt(
                                            header, 8, "AIFC"));
                                    break;
                                case "flac":
                                    headerLooksValid = AudioSessionUtil.matchesAt(header, 0,
                                            "fLaC");
                                    break;
                                case "m4a":
                                case "mp4":
                                    headerLooksValid = header.length >= 12
                                            && AudioSessionUtil.matchesAt(header, 4,
                                            "ftyp");
                                    break;
                                case "mp3":
                                    // An ID3 tag at the start is enough; otherwise the first frame
                                    // header that passes the field checks below is accepted.
                                    if (AudioSessionUtil.matchesAt(header, 0, "ID3")) {
                                        headerLooksValid = true;
                                    } else {
                                        headerLooksValid = false;
                                        // look for an MPEG audio frame header with valid
                                        // version, layer, bitrate and sample rate fields
                                        for (int i = 0; i < header.length - 2; i++) {
                                            // Bytes are masked to 0 to 255 so the signed Java byte
                                            // values compare correctly with 0xFF.
                                            int b0 = header[i] & 0xFF;
                                            int b1 = header[i + 1] & 0xFF;
                                            int b2 = header[i + 2] & 0xFF;
                                            if (b0 == 0xFF && (b1 & 0xE0) == 0xE0) {
                                                int bitrateIndex = b2 >> 4 & 0xF;
                                                // The bit fields used are the MPEG version (not the
                                                // reserved 1), the layer (not 0), the bitrate index
                                                // (not 0 or 15) and the sample rate index (not 3).
                                                // Example: FF FB 90 gives version 3, layer 1,
                                                // bitrate 9 and rate 0, so it is accepted.
                                                if ((b1 >> 3 & 3) != 1
                                                        && (b1 >> 1 & 3) != 0
                                                        && bitrateIndex != 0
                                                        && bitrateIndex != 0xF
                                                        && (b2 >> 2 & 3) != 3) {
                                                    headerLooksValid = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case "aac":
                                    headerLooksValid = false;
                                    // look for an ADTS sync word
                                    for (int i = 0; i < header.length - 1; i++) {
                                        int b0 = header[i] & 0xFF;
                                        // This byte is not masked, but masking it with 0xF6 keeps
                                        // only the low bits. Example: FF F1 gives 0xF1 & 0xF6 =
                                        // 0xF0, which is a match.
                                        int b1 = header[i + 1];
                                        if (b0 == 0xFF && (b1 & 0xF6) == 0xF0) {
                                            headerLooksValid = true;
                                            break;
                                        }
                                    }
                                    break;
                                default:
                                    headerLooksValid = false;
                                    break;
                            }
                            if (!headerLooksValid) {
                                result = CheckResult.create(10, recordCacheInfo, audioFile);
                            } else {
                                // WAV, AAC and MP3 (type 1) use mode 1; FLAC, AIFF and MP4 use
                                // mode 2.
                                int recoveryMode = streamType == 1 ? 1 : 2;
                                audioFile.length();
                                result = new CheckResult(recoveryMode, streamType, recordCacheInfo, audioFile);
                            }
                        }
                    }
                }
            }
        }

        // Only codes 1 and 2 move on to preparation; any other code finishes the controller at
        // once, which clears the running state through the controller.
        int resState = result.code;
        if (resState != 1 && resState != 2) {
            controller.finish(new a_2(2, result, 0));
            return;
        }

        controller.reportProgress(2, 0.0F);
        String threadName = "RMRecordRecoveryPrepare";
        // Preparation runs on its own thread so the file work stays off the caller's thread;
        // progress moves to stage 2 before the thread starts.
        Thread thread = new Thread(new TaskRunnable(controller, 3, result), threadName);
        thread.start();
    }

    /**
     * Removes the chip's ID and unchecks it; returns false if it was not in the set. With
     * notChecked set, the last remaining chip is checked again and kept, so the selection never
     * becomes empty.
     */
    @SuppressWarnings("unchecked")
    public boolean unselectChip(Chip chip, boolean notChecked) {
        int id = chip.getId();
        HashSet<Integer> checkedChips = (HashSet<Integer>) store;
        if (!checkedChips.contains(id)) {
            return false;
        }
        if (notChecked) {
            if (checkedChips.size() == 1
                    && checkedChips.contains(id)) {
                chip.setChecked(true);
                return false;
            }
        }

        boolean changed = checkedChips.remove(id);
        if(chip.isChecked())
            chip.setChecked(false);
        return changed;
    }

    /**
     * Returns null when the activity has been collected, is finishing or is destroyed, so callers
     * such as showProgressDialog can skip UI work.
     */
    @SuppressWarnings("unchecked")
    public Activity getActivity() {
        Activity activity = ((WeakReference<Activity>) target).get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /**
     * Under the object's lock: while not stopped the receiver is unregistered from the context;
     * once stopped it is only removed from the tracking map.
     */
    public void unregister(Context context, ScreenReceiver receiver) {
        synchronized (this) {
            if (!stopped) {
                context.unregisterReceiver(receiver);
                return;
            }
            ((WeakHashMap<?, ?>) store).remove(receiver);
        }
    }

    /**
     * Recovery mode: keeps the activity only through a weak reference and takes the
     * application-wide edit state as store.
     */
    public RecordRecovery(BaseProjectOptAcivity activity, boolean enabled) {
        target = new WeakReference<>(activity);
        this.enabled = enabled;
        store = EZAudioCutMTAPP.instance.editState;
    }

    /**
     * Preview mode: landscape layout with the tool row visible; the item and listener are set
     * later through target and store.
     */
    public RecordRecovery(Context context) {
        enabled = false;
        stopped = true;
        extra = context;
    }

    /**
     * Leaves every field at its default, so each mode's fields must be set by the caller before
     * its methods are used.
     */
    public RecordRecovery() {}
}
