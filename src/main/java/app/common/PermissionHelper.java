/*
 * Asks for microphone permission, or for notification permission on Android 13 and later, after
 * showing a notice dialog, and keeps one PermissionTool per activity. Each request first checks
 * that the activity is at least STARTED. It then attaches a fresh tool (releasing the previous
 * one) and, when needed, shows the notice through it. It re-checks the activity before issuing a
 * PermissionRequest whose callback reports back. A true return means no request is needed; false
 * means the activity is unusable, the notice failed, or the answer will arrive asynchronously.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.AlertDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import app.permission.PermissionListener;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import support.PermissionRequest;

import java.util.WeakHashMap;

public abstract class PermissionHelper {
	public static final Object LOCK;
	/**
	 * Weak keys let a destroyed activity and its tool be collected; LOCK guards the put because
	 * the map itself is not synchronized.
	 */
	public static final WeakHashMap dialogMap;

	static {
		LOCK = new Object();
		dialogMap = new WeakHashMap();
	}

	public static PermissionTool attachDialog(Activity activity) {
		if (!isActivityActive(activity)) {
			return null;
		}
		PermissionTool dialog = new PermissionTool(activity);
		PermissionTool previous;
		synchronized (LOCK) {
			previous = (PermissionTool) dialogMap.put(activity, dialog);
		}

		// The replaced tool is released outside the lock, so its release code never runs while
		// LOCK is held.
		if (previous != null) {
			previous.release();
		}

		return dialog;
	}

	public static boolean isActivityActive(Activity activity) {
		if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
			if (activity instanceof LifecycleOwner) {
				Lifecycle.State state = ((LifecycleOwner) activity)
						.getLifecycle().getCurrentState();
				// Any state before STARTED, such as CREATED or INITIALIZED, counts as inactive;
				// activities that are not LifecycleOwners pass on the finishing and destroyed
				// checks alone.
				if (state.compareTo(Lifecycle.State.STARTED) < 0) {
					return false;
				}
			}

			return true;
		}
		return false;
	}

	public static boolean requestMicPermission(Activity activity, PermissionListener listener) {
		if (!isActivityActive(activity))
			return false;

		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
			return true;

		PermissionTool tool = attachDialog(activity);
		if (tool == null) {
			return false;
		}

		// This preference records a past microphone request; together with
		// shouldShowRequestPermissionRationale, it decides whether the notice dialog is shown.
		Boolean requestedBefore = SettingsHolder.instance.preferences.getBoolean("HaveRequestMicPermission", false);
		// When the rationale flag is false and a request was made before, the notice is skipped
		// and the system request goes out directly; otherwise the notice must show successfully
		// first.
		if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) && requestedBefore.booleanValue()) {

		} else {
			AlertDialog2 noticeDialog = buildPermissionDialog(activity,
					activity.getString(R.string.request_mic_title_desc),
					activity.getString(R.string.request_mic_details), 2);
			if (!tool.showNotice(noticeDialog)) {
				return false;
			}
		}

		PermissionCallback callback = new PermissionCallback(1, tool, requestedBefore, listener);
		// The activity is checked again after the notice step, since its state may have changed.
		if (!isActivityActive(activity)) {
			return false;
		}

		int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
		if (permissionState == PackageManager.PERMISSION_GRANTED) {
			// If permission was granted meanwhile, tool.isValid() is called and the request is
			// skipped.
			tool.isValid();
			return true;
		} else {
			// The one-element array lets the callback built below reach the request object, which
			// enters the holder only after the callback is created.
			PermissionRequest[] requestHolder = new PermissionRequest[1];
			PermissionRequest request = new PermissionRequest();
			request.requestCode = 89757;
			request.activity = activity;
			request.permissions = new String[] { Manifest.permission.RECORD_AUDIO };
			request.callback = new PermissionCallback(2, activity, callback, requestHolder);
			requestHolder[0] = request;
			requestHolder[0].execute();

			// false here means not granted yet; the result comes through the PermissionCallback
			// that wraps listener.
			return false;
		}
	}

	public static AlertDialog2 buildPermissionDialog(final Activity activity, String title, String details, int iconType) {
		final LayoutInflater inflater =  (LayoutInflater) activity.getSystemService("layout_inflater");
		final AlertDialog2 dlg = new AlertDialog2(activity, R.style.FilterGainDialog, 0);

		dlg.addContentView(inflater.inflate(R.layout.dialog_requst_permission, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

		WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
		// The width becomes 70 percent of the screen width; for example, 1000 px becomes 700 px.
		p.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.7f);

		dlg.getWindow().setAttributes(p);

		if (title != null) {
			dlg.primaryView.setText(title);
		}

		if (details != null) {
			dlg.secondaryView.setText(details);
		}

		// iconType 2 to 5 picks the microphone, notification, audio or video drawable; any other
		// value hides the image.
		final ImageView imgView = (ImageView) dlg.tertiaryView;
		if (iconType == 2) {
			imgView.setImageResource(R.drawable.micphonepermission);
		} else if (iconType == 3) {
			imgView.setImageResource(R.drawable.ic_notifications_black_24dp);
		} else if (iconType == 4) {
			imgView.setImageResource(R.drawable.audiopermission);
		} else if (iconType == 5) {
			imgView.setImageResource(R.drawable.videopermission);
		} else {
			imgView.setVisibility(View.GONE);
		}

		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);

		// place the dialog at the top, horizontally centered
		final Window window = dlg.getWindow();
		if (window != null)
		{
			final WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

			wlp.y = 0;

			window.setAttributes(wlp);
		}
		return dlg;
	}

	public static boolean requestNotificationPermission(BaseActivity activity, PermissionListener listener) {
		if (!isActivityActive((Activity) activity)) {
			return false;
		} else {
			Boolean requestedBefore = SettingsHolder.instance.preferences.getBoolean("HaveRequestNoticePermission", false);
			String permission = "android.permission.POST_NOTIFICATIONS";
			boolean result = true;
			boolean showRationale = false;

			// Below API 33, notification permission needs no runtime request, so control falls
			// through to return true.
			if (Build.VERSION.SDK_INT < 33) {

			} else {
				byte callbackKind = 0;
				Activity host = (Activity) activity;
				if (ContextCompat.checkSelfPermission(host, permission) == PackageManager.PERMISSION_GRANTED) {
					return true;
				} else if (requestedBefore.booleanValue()) {
					return true;
				} else {
					PermissionTool tool = attachDialog((Activity) activity);
					if (tool == null) {
						return false;
					} else {
						showRationale = activity.shouldShowRequestPermissionRationale(
								"android.permission.POST_NOTIFICATIONS");
						// requestedBefore is false on this path, so the notice dialog is always
						// built and shown here.
						if (showRationale || !requestedBefore.booleanValue()) {
							String title = activity.getString(R.string.request_notice_title_desc);
							String details = activity.getString(R.string.request_notice_details);
							AlertDialog2 noticeDialog = buildPermissionDialog(activity, title, details, 3);
							if (!tool.showNotice(noticeDialog)) {
								return false;
							}
						}

						PermissionCallback callback = new PermissionCallback(callbackKind, tool, requestedBefore, listener);
						if (!isActivityActive((Activity) activity)) {
							return false;
						} else {
							// The permission is read again after the notice. A request, wrapped in
							// GuardedPermissionCallback, is sent only if permission is still
							// ungranted, and the method then returns false.
							if (Build.VERSION.SDK_INT >= 33
									&& ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
								PermissionRequest[] requestHolder = new PermissionRequest[1];
								PermissionRequest request = new PermissionRequest();
								request.requestCode = 12322;
								request.activity = (Activity) activity;
								request.permissions = new String[] { "android.permission.POST_NOTIFICATIONS" };
								request.callback = new GuardedPermissionCallback(activity, callback);
								requestHolder[0] = request;
								requestHolder[0].execute();
								result = false;
							} else {
								tool.isValid();
							}

							return result;
						}
					}
				}
			}
			return true;
		}
	}
}
