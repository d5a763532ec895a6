/*
 * Handles clicks on the recorder screen by action: 0 toggles recording, 1 prepares the exit and
 * finishes the activity, and any other value flips the mute flag and applies it. Starting a
 * recording first requests the record permission and then an extra one, with
 * PermissionResultCallback completing the sequence when the answers arrive later.
 */
package app.recordui;

import android.view.View;

import app.common.PermissionHelper;
import app.recording.RecordingBinder;

import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

public final class RecordButtonClickHandler implements View.OnClickListener {

    public final int action;
    public final ServerRecorderActivity activity;

    public RecordButtonClickHandler(ServerRecorderActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0: {
                final ServerRecorderActivity activity = this.activity;
                final RecordingBinder binder = activity.recordingBinder;
                // Clicks are ignored until the activity has a recording binder.
                if (binder == null) {
                    break;
                }

                // Any state other than 1 is treated as recording, so the click stops it.
                if (binder.state != 1) {
                    activity.stopRecording();
                    break;
                }

                // 如果权限请求正在进行中，忽略点击
                if (activity.requestingPermission) {
                    break;
                }

                // 请求录音权限
                activity.requestingPermission = true;
                activity.secondPermissionRequested = false;
                // The flags are reset on each click so the callbacks begin the sequence fresh.
                activity.permissionDialogShown = false;

                final PermissionResultCallback callback =
                        new PermissionResultCallback(activity, 0);

                final boolean permissionGranted = PermissionHelper
                        .requestRecordPermission(activity, callback);

                // A true result means the permission is already held; this then mirrors the kind-0
                // onGranted path, asking for the extra permission once and recording at once only
                // when that one is already granted too.
                if (permissionGranted) {
                    if (!activity.requestingPermission ||
                            activity.secondPermissionRequested) {
                        break;
                    }

                    activity.secondPermissionRequested = true;
                    if (!PermissionHelper
                            .requestExtraPermission(activity, new PermissionResultCallback(activity, 1))) {
                        break;
                    }

                    activity.startRecording();
                }

                break;

            }

            case 1: {
                final ServerRecorderActivity activity = this.activity;
                ServerRecorderActivity.prepareExit(activity);
                activity.finish();
                break;
            }

            default: {
                final ServerRecorderActivity activity = this.activity;
                activity.muted = !activity.muted;
                activity.updateMuteState();
                break;
            }
        }
    }
}
