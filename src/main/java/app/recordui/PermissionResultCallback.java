/*
 * Routes permission results by kind: kind 0 handles the record permission request started from
 * ServerRecorderActivity, kind 1 handles the follow-up extra permission, and any other kind
 * forwards the result to a NoiseReductionWorkflowActivity as a DeferredAction run on its UI
 * thread. Kinds 0 and 1 share the activity's requestingPermission and secondPermissionRequested
 * flags with RecordButtonClickHandler, which runs the same request sequence when a permission is
 * already granted.
 */
package app.recordui;

import permissions.PermissionListener;

import app.ralletia.DeferredAction;
import app.common.PermissionHelper;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

import java.util.List;

/**
 * 权限请求结果处理回调实现。
 * 根据行为模式（kind）处理不同的权限请求场景。
 */
public final class PermissionResultCallback extends PermissionListener {

    /** 回调的行为类型。 */
    public final int kind;
    /** 关联的 Activity 实例。 */
    public final BaseActivity activity;

    /**
     * 构造 PermissionResultCallback 实例。
     *
     * @param activity 关联的 Activity。
     * @param kind 行为模式标识符。
     */
    public PermissionResultCallback(final BaseActivity activity, final int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Every kind returns true. A permanent denial of the extra permission (kind 1) still starts
     * recording, while for kind 0 it only ends the pending request.
     */
    @Override
    public final boolean onPermanentlyDenied(
            final int requestCode,
            final List deniedPermissions)
    {
        final int kind = this.kind;
        switch (kind) {
            case 0: {
                final ServerRecorderActivity activity = (ServerRecorderActivity)
                        this.activity;
                activity.requestingPermission = false;

                return true;
            }

            case 1: {
                final ServerRecorderActivity context = (ServerRecorderActivity)
                        this.activity;
                context.startRecording();
                return true;
            }

            default:
                NoiseReductionWorkflowActivity activity2 =
                (NoiseReductionWorkflowActivity) this.activity;
                // Codes 2, 1 and 0 mark permanent denial, grant and denial for the deferred
                // action.
                activity2.runOnUiThread(new DeferredAction(this, 2));
                return true;
        }

    }

    @Override
    public final void onGranted(final int requestCode)
    {
        final int kind = this.kind;
        switch (kind) {
            case 0: {
                super.onGranted(requestCode);
                final ServerRecorderActivity activity = (ServerRecorderActivity)
                        this.activity;
                // A grant is ignored when no request is pending or the extra permission was
                // already requested, so the extra permission is asked for at most once per click.
                if (!activity.requestingPermission ||
                        activity.secondPermissionRequested) {
                    break;
                }

                activity.secondPermissionRequested = true;
                final boolean granted = PermissionHelper
                        .requestExtraPermission(activity, new PermissionResultCallback(activity, 1));

                // A true result means recording can begin now; otherwise the kind-1 callback
                // starts it when the answer arrives.
                if (granted) {
                    activity.startRecording();
                }

                break;
            }

            case 1: {
                super.onGranted(requestCode);
                final ServerRecorderActivity activity = (ServerRecorderActivity)
                        this.activity;
                activity.startRecording();
                break;
            }

            default:
                NoiseReductionWorkflowActivity activity3 =
                (NoiseReductionWorkflowActivity) this.activity;
                activity3.runOnUiThread(new DeferredAction(this, 1));

        }

    }

    @Override
    public final void onDenied(
            final int requestCode,
            final List deniedPermissions)
    {
        final int kind = this.kind;
        switch (kind) {
            case 0: {
                super.onDenied(requestCode, deniedPermissions);
                final ServerRecorderActivity activity = (ServerRecorderActivity)
                        this.activity;
                // A denied record permission ends the pending request without recording.
                activity.requestingPermission = false;
                break;
            }

            case 1: {
                super.onDenied(requestCode, deniedPermissions);
                final ServerRecorderActivity activity =
                        (ServerRecorderActivity) this.activity;
                // The extra permission is not required: a denial starts recording just as a grant
                // does.
                activity.startRecording();
                break;
            }

            default:
                NoiseReductionWorkflowActivity activity2 =
                (NoiseReductionWorkflowActivity) this.activity;
                activity2.runOnUiThread(new DeferredAction(this, 0));
        }
    }
}
