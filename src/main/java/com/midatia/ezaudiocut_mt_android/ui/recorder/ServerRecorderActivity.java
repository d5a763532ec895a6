/*
 * Drives a single recording session from one screen: the activity binds to RMRecService, and the
 * RecController it receives is held in recorder and serves as the shared state for every method
 * here. toggleRecording moves the controller through three states. State 1 is stopped, 2 is
 * recording and 3 is paused. Starting first puts the service in the foreground with a
 * notification, then starts capture. finishRecording stops the cache and service, computes the
 * duration and stores the file as a list entry. updateControls redraws the transport buttons after
 * each change, and locked blocks input while set.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import app.common.MessageRouter;

import service.RecServiceConnection;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.consent_sdk.j_2;
import com.midatia.core.RMService.RMRecService;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.DialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;
import com.optimus.edittextfield.EditTextField;

import listener.AudioStreamDesc;
import listener.HeaderClickListener;

import java.io.File;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import app.audio.source.AudioCapture;
import app.audio.source.EncoderConfig;
import app.common.PermissionHelper;
import app.recording.RecordingBinder;

import recording.RecInfo;

public class ServerRecorderActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0x000;

    public RMTransportView transportView = null;
    public RMWavFormView waveFormView = null;
    public EditTextField nameEditText = null;
    public TextView formatTextView = null;

    /**
     * Holds the result of bindService so that onDestroy only unbinds a connection that was
     * actually made.
     */
    public boolean serviceBound;
    public AlertDialog dialog;
    public RecordingBinder recorder;
    /**
     * While true, the record and complete buttons are disabled and back presses are ignored; it is
     * kept across recreation through the "isLocked" bundle key.
     */
    public Boolean locked = false;
    /**
     * Ensures the permission check in onWindowFocusChanged runs on the first focus gain only, not
     * every time the window regains focus.
     */
    public boolean firstFocus = true;

    public final j_2 uiUpdater = new j_2(5, this);

    /**
     * Callbacks are dispatched on the main looper, so MessageRouter kind 12 can touch views directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageRouter(12, this));

    public final RecServiceConnection serviceConnection = new RecServiceConnection(4, this);

    /**
     * Static entry point for completion. If recorder is still null because the service connection
     * has not delivered one, nothing happens, not even a redraw.
     */
    public static void finishRecording(ServerRecorderActivity activity) {

        RecordingBinder recorder = activity.recorder;
        if (recorder != null) {
            if (recorder.state != 1) {
                recorder.state = 1;
            }

            // The sample cache is stopped and the writer reset before elapsedSamples is read and
            // cleared, so the duration reflects the final count.
            AudioCapture cache = recorder.encoder;
            cache.stopAndWait();
            recorder.waveBuffer.reset();

            RecInfo recInfo = recorder.recordInfo;
            long sampleCount = recorder.elapsedSamples;
            // Converts samples at a fixed 44100 Hz to milliseconds; for example, 88200 samples
            // give 2000 ms.
            recInfo.duration = (sampleCount * 1000) / 44100;
            recorder.elapsedSamples = 0;

            // The service is removed from the foreground, taking its notification with it, and
            // asked to stop itself. The database save below still runs afterwards.
            Service service = recorder.service;
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
            service.stopSelf();

            RecordingBinder recorderController = activity.recorder;
            if (recorderController != null) {
                RecInfo info = recorderController.recordInfo;

                // A trimmed, non-empty name typed by the user replaces the generated file name. An
                // empty field keeps the generated name.
                String name = activity.nameEditText.getText().toString().trim();
                if (name.length() > 0 && name.compareTo(info.fileName) != 0) {
                    info.fileName = name;
                }

                RMAudioListModelDAO dao = new RMAudioListModelDAO(activity);
                RMAudioListModel model = new RMAudioListModel();

                String uuid = info.uuid;
                String filePath = info.filePath;
                // Size is read from disk after the writer was reset; a missing file yields 0 from
                // File.length().
                long fileSize = new File(filePath).length();

                model.setUuid(uuid);
                model.setFileName(info.fileName);
                model.setDuration(info.duration);
                model.setFileSize(fileSize);
                model.setFileType(info.fileType);
                model.setSouceType("REC");

                // Runs after all fields are set, so it sees the final file type and other values.
                RMAudioListTool.updateQualityFormatIfNeed(model);

                // The insert notice is broadcast only when the DAO reports success, so a failed
                // insert leaves listeners unaware of any new file.
                if (dao.addModel(model)) {
                    activity.sendBroadcast(new Intent("Notice_Insert_AudioFile"));
                }
            }

            activity.updateControls();
        }
    }

    /**
     * Formats a sample count as hours, minutes, seconds and milliseconds; for example, 2690100
     * samples give 61000 ms and "00:01:01.000".
     */
    public static String formatDuration(long totalSamples) {
        // Sample count at 44.1 kHz converted to milliseconds
        long ms = (totalSamples * 1000) / 44100;
        int numMilliseconds = (int) (ms % 1000);
        int numSeconds = (int) (ms / 1000) % 60;
        int numMinutes = (int) (ms / 60000) % 60;
        // Hours are not wrapped, so very long recordings simply show more than two hour digits.
        int numHours = (int) (ms / 3600000);
        return String.format("%02d:%02d:%02d.%03d", numHours, numMinutes, numSeconds, numMilliseconds);
    }

    /**
     * A missing recorder is treated as state 1, so the screen shows its stopped layout before the
     * service connects.
     */
    public final void updateControls() {
        int state;
        if (this.recorder != null) {
            state = this.recorder.state;
        } else {
            state = 1;
        }

        // Paused and recording show the same buttons; only the selected look of the record button
        // tells them apart.
        if (state == 3) {
            this.transportView.lockButton.setVisibility(View.VISIBLE);
            this.transportView.completeButton.setVisibility(View.VISIBLE);
            this.transportView.recButton.setSelected(false);
        } else if (state == 2) {
            this.transportView.lockButton.setVisibility(View.VISIBLE);
            this.transportView.completeButton.setVisibility(View.VISIBLE);
            this.transportView.recButton.setSelected(true);
        } else if (state == 1) {
            // Visibility 4 is INVISIBLE, so the hidden buttons still keep their layout space.
            this.transportView.lockButton.setVisibility(View.INVISIBLE);
            this.transportView.completeButton.setVisibility(View.INVISIBLE);
            this.transportView.recButton.setSelected(false);
        }

        // Locking dims only the record button. The complete button is disabled but keeps full
        // opacity, and the lock button stays active so the user can unlock.
        float buttonAlpha = locked ? 0.3F : 1.0F;
        this.transportView.completeButton.setEnabled(locked ? false : true);
        this.transportView.recButton.setEnabled(locked ? false : true);
        this.transportView.recButton.setAlpha(buttonAlpha);

        int lockButtonTextId = (locked == true) ? R.string.unlock : R.string.lock;
        this.transportView.lockButton.setText(lockButtonTextId);

        // Back is only offered when stopped, which matches onBackPressed refusing to leave during
        // recording or pause.
        this.backBtn.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing when no recorder is bound or when PermissionHelper reports permissions are not
     * yet granted.
     */
    public final void toggleRecording() {
        if (recorder != null && PermissionHelper.requestMicPermission(this, new HeaderClickListener(this, 1))) {
            RecordingBinder recController2 = recorder;

            int oldState = recController2.state;

            if (oldState == 1) {
                // The writer is reset before a new recording starts, clearing anything left from a
                // previous take.
                recController2.waveBuffer.reset();

                RMRecService recordingService = recController2.service;

                try {
                    Intent stickyIntent = new Intent(recordingService, RMRecService.class);
                    int androidAPIVersion = Build.VERSION.SDK_INT;

                    // The service is started, then promoted with startForeground further down
                    // inside the same try, so a failure anywhere in setup lands in the single
                    // catch.
                    recordingService.startForegroundService(stickyIntent);

                    NotificationManager manager = (NotificationManager) recordingService.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        final String CHANNEL_ID = "rec_channel";
                        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, recordingService.getString(R.string.recording_in_background), NotificationManager.IMPORTANCE_LOW);
                        // Null sound keeps the low-importance channel silent while recording.
                        channel.setSound(null, null);
                        manager.createNotificationChannel(channel);
                    }

                    final int RECORDING_NOTIFICATION_ID = 1002;

                    // Tapping the notification relaunches the app's launcher activity; if the
                    // package has no launch intent, the notification has no tap action.
                    Intent tapIntent = recordingService.getPackageManager().getLaunchIntentForPackage(recordingService.getPackageName());
                    PendingIntent pendingTapIntent = null;

                    if (tapIntent != null) {
                        tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        pendingTapIntent = PendingIntent.getActivity(recordingService, RECORDING_NOTIFICATION_ID, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }

                    final String CHANNEL_ID = "rec_channel";

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(recordingService, CHANNEL_ID);
                    int iconId = R.drawable.ic_notifications_black_24dp;
                    builder.setSmallIcon(iconId);
                    builder.setContentTitle(recordingService.getString(R.string.recording_in_background));
                    builder.setContentText(recordingService.getString(R.string.tap_to_return_app));
                    builder.setCategory("service");
                    builder.setPriority(NotificationCompat.PRIORITY_LOW);

                    // Flags 2 and 8: ongoing, and alert only once.
                    builder.setOngoing(true);
                    builder.setOnlyAlertOnce(true);

                    boolean autoCancelFlag = true;
                    builder.setAutoCancel(autoCancelFlag);

                    long whenTime = System.currentTimeMillis();
                    builder.setWhen(whenTime);
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                    if (pendingTapIntent != null) {
                        builder.setContentIntent(pendingTapIntent);
                    }

                    Notification notification = builder.build();
                    // On API 29 and up, promotion names the microphone service type; older versions
                    // call startForeground with id 1002 directly.
                    if (androidAPIVersion >= Build.VERSION_CODES.Q) {
                        recordingService.startForeground(RECORDING_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
                    } else {
                        recordingService.startForeground(RECORDING_NOTIFICATION_ID, notification);
                    }
                } catch (RuntimeException exception) {
                    // If foreground setup fails, the service is torn down and state stays 1, so
                    // the user can press record again.
                    Log.e("RMRecordingForeground", "Unable to start recording foreground service", exception);
                    recordingService.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                    recordingService.stopSelf();
                    return;
                }

                try {
                    // Capture and the cache start only after the service is in the foreground; a
                    // failure here also stops the service without changing state.
                    recController2.startNewRecording();
                    if (!recController2.encoder.startOrResume()) throw new IllegalStateException("AudioRecord did not start");
                } catch (RuntimeException exception) {
                    Log.e("RMRecService", "Unable to start standalone recording", exception);
                    recordingService.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                    recordingService.stopSelf();
                    return;
                }

                // State becomes 2 only after both start steps succeed, so updateControls never
                // shows recording for a failed start.
                recController2.state = 2;

                RecInfo recInfo = recorder.recordInfo;
                // Shows the generated file name as both text and hint, giving the user a default
                // they can edit before completing.
                if (recInfo.fileName.length() > 0) {
                    nameEditText.setText(recInfo.fileName);
                    nameEditText.setHint(recInfo.fileName);
                }
            } else if (oldState == 2) {
                recController2.state = 3;

                AudioCapture localCache = recController2.encoder;

                int localState = localCache.state;
                // Only a cache that is running (state 2) is asked to pause; any other cache state
                // is left alone while the controller still moves to 3.
                if (localState == 2) {
                    localCache.paused = true;
                    localCache.state = 3;
                }
            } else if (oldState == 3) {
                // Resuming restarts the existing cache without resetting the writer, so the take
                // continues instead of starting over.
                if (recController2.encoder.startOrResume()) {
                    recController2.state = 2;
                } else {
                    Log.e("RMRecService", "Unable to resume recording");
                }
            }

            updateControls();
        }
    }

    @Override
    public final void onBackPressed() {
        // While locked, back presses are swallowed entirely.
        if (locked == true) return;

        if (recorder != null) {
            // Leaving is allowed directly unless recording or paused; in those states a
            // confirmation panel is shown instead.
            if (recorder.state != 2 && recorder.state != 3) {
                super.onBackPressed();
                return;
            }
        } else {
            super.onBackPressed();
            return;
        }

        String stopRecMsg = this.getString(R.string.need_stop_rec_first);

        AlertDialog.Builder params = new AlertDialog.Builder(this);
        params.setNegativeButton(this.getString(R.string.cancel), null);
        params.setPositiveButton(this.getString(R.string.stop), new DialogBuilder(3, this));
        params.setTitle(this.getString(R.string.warning));
        params.setMessage(stopRecMsg);
        // The dialog is kept in dialog so the activity holds a reference to it after showing.
        dialog = params.create();
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recorder);
        this.titleTextView.setText(R.string.title_recorder);

        this.transportView = this.findViewById(R.id.RMTransportViewID);
        this.waveFormView = this.findViewById(R.id.RMWavFormViewID);

        this.nameEditText = this.findViewById(R.id.editTextID);
        this.nameEditText.setHint("");
        this.nameEditText.setText("");

        this.formatTextView = this.findViewById(R.id.textViewID);
        // The format label reflects the saved setting when the screen opens; it is not refreshed
        // later.
        int format = SettingsHolder.instance.getRecFormat();
        String formatString = String.format("%s: %s", this.getString(R.string.setting_rec_format), EncoderConfig.fileExtension(format).toUpperCase());
        this.formatTextView.setText(formatString);

        Intent intent = new Intent(this, RMRecService.class);
        // Flag 1 is BIND_AUTO_CREATE, so binding creates the service if needed. recorder is filled
        // in later through serviceConnection, not here.
        this.serviceBound = this.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);

        // One listener class serves all three buttons, selected by the index argument.
        this.transportView.recButton.setOnClickListener(new AudioStreamDesc(this, 0));
        this.transportView.completeButton.setOnClickListener(new AudioStreamDesc(this, 1));
        this.transportView.lockButton.setOnClickListener(new AudioStreamDesc(this, 2));

        updateControls();
    }

    @Override
    public final void onDestroy() {
        if (this.recorder != null) {
            // Clears the controller's listener so the service no longer calls back into a
            // destroyed activity.
            this.recorder.callbacks = null;
        }

        if (this.serviceBound) {
            this.unbindService(this.serviceConnection);
            this.serviceBound = false;
        }

        super.onDestroy();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the lock state saved in onSaveInstanceState, defaulting to unlocked.
        this.locked = savedInstanceState.getBoolean("isLocked", false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isLocked", locked);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && firstFocus) {
            firstFocus = false;

            // Kind 0 requests permissions without a follow-up action; the actual recording
            // start waits for the user's next tap on record.
            PermissionHelper.requestMicPermission(this, new HeaderClickListener(this, 0));
        }
    }
}
