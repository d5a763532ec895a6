/*
 * Dispatches the buttons of the import screen by type: going back, opening the local library,
 * picking audio or video from other apps, or opening the download settings dialog. Every path
 * except going back and opening the library first calls activity.canImport() and does nothing when
 * it returns false. Results from started activities come back to ImportAudioActivity, where
 * request codes 1, 4, 5 and 6 tell them apart. Videos chosen in the system photo picker arrive
 * through filePickerLauncher instead.
 */
package importaudio.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.DownloadDialog;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;

import app.audio.ui.MultiActionClickListener;
import app.ralletia.TaggedHolder;
import app.recordui.ActivityHelper;

import androidx.activity.result.contract.ActivityResultContracts;

import dialogs.DialogDismissListener;

import androidx.activity.result.PickVisualMediaRequest;

public final class ImportMenuClickListener implements View.OnClickListener {

    public final int type;
    public final ImportAudioActivity activity;

    public ImportMenuClickListener(ImportAudioActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (this.type) {
            case 0 -> {
                // tryShowAdThen receives a TaggedHolder wrapping this listener. The activity goes
                // back at once only when that call returns false.
                if (!ActivityHelper.tryShowAdThen(this.activity, new TaggedHolder(24, this))) {
                    this.activity.onBackPressed();
                }
            }
            case 1 -> {
                Intent intent = new Intent();
                // LocalAudioLibActivity is started with a NewStudio extra set to true, and its
                // result returns under request code 1.
                intent.putExtra("NewStudio", true);
                intent.setClass(this.activity, LocalAudioLibActivity.class);
                this.activity.startActivityForResult(intent, 1);
            }
            case 2 -> {
                if (this.activity.canImport()) {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("audio/*");
                    this.activity.startActivityForResult(intent, 4);
                }
            }
            case 3 -> {
                // The system photo picker is used on API 33 or later, on API 30 or later when SDK
                // extension level R is at least 2, or when a system activity answers either
                // PICK_IMAGES action. Otherwise the GET_CONTENT branch below runs.
                if (
                Build.VERSION.SDK_INT >= 33
                        || (Build.VERSION.SDK_INT >= 30
                        && android.os.ext.SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2)
                        || this.activity.getPackageManager().resolveActivity(
                        new Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                        PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY
                ) != null || this.activity.getPackageManager().resolveActivity(
                        new Intent("com.google.android.gms.provider.action.PICK_IMAGES"),
                        PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY
                ) != null
                ) {
                    if (this.activity.canImport()) {
                        PickVisualMediaRequest.Builder request = new PickVisualMediaRequest.Builder();
                        // VideoOnly limits the picker to videos, and the chosen item is delivered
                        // to filePickerLauncher's callback.
                        request.setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE);
                        this.activity.filePickerLauncher.launch(request.build());
                    }
                } else if (this.activity.canImport()) {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("video/*");
                    this.activity.startActivityForResult(intent, 5);
                }
            }
            case 4 -> {
                if (this.activity.canImport()) {
                    LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    DownloadDialog downloadDialog = new DownloadDialog(this.activity, R.style.FilterGainDialog);
                    downloadDialog.pendingAutoPaste = true;
                    View layout = inflater.inflate(R.layout.dialog_download_setting, null);
                    downloadDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    downloadDialog.setCanceledOnTouchOutside(false);
                    // Stored on the activity before show. The catch below clears it only if it
                    // still refers to this dialog, so a different dialog stored meanwhile is left
                    // in place.
                    this.activity.downloadDialog = downloadDialog;
                    downloadDialog.setOnDismissListener(new DialogDismissListener(this.activity, downloadDialog, 2));
                    downloadDialog.okButton.setOnClickListener(
                            new MultiActionClickListener(this.activity, 8, downloadDialog)
                    );
                    try {
                        downloadDialog.show();
                    } catch (WindowManager.BadTokenException e) {
                        // show throws BadTokenException when the activity's window token is no
                        // longer valid. The tap then only logs the error and opens nothing.
                        Log.w("ImportAudio", "Skip download settings after Activity window was detached", e);
                        if (this.activity.downloadDialog == downloadDialog) {
                            this.activity.downloadDialog = null;
                        }
                    }
                }
            }
            default -> {
                if (this.activity.canImport()) {
                    // Any type outside 0 to 4 picks audio through ACTION_PICK under request code
                    // 6.
                    Intent intent = new Intent("android.intent.action.PICK");
                    intent.setType("audio/*");
                    this.activity.startActivityForResult(intent, 6);
                }
            }
        }
    }
}
