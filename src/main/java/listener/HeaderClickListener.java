package listener;

import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

import app.permission.PermissionListener;

/**
 * Permission result of a screen; the kind picks the role. Kind 1: the recorder's microphone
 * request: once granted, the record tap that asked for it is carried out. Kind 0: no follow-up (the
 * recorder's request when it opens; PermissionCallback calls its listener, so it can't be null).
 */
public final class HeaderClickListener extends PermissionListener {
    public final Object target;
    public final int kind;

    public HeaderClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onPermissionsAccess(int requestCode) {
        super.onPermissionsAccess(requestCode);
        if (kind == 1) {
            ((ServerRecorderActivity) target).toggleRecording();
        }
    }
}
