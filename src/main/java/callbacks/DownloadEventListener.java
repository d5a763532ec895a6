package callbacks;

import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import download.OnProgressListener;
import download.OnStartOrResumeListener;

/**
 * Start and progress callbacks of a download; kind tells which one and which host owner is.
 * Kind 12: the start is logged. Kind 1: progress of the audio list's download, shown in its
 * progress dialog while requestId is still the fragment's latest download. Kind 3: the same for the
 * import screen's download, shown only when the percentage changes.
 */
public final class DownloadEventListener implements OnStartOrResumeListener, OnProgressListener {
    public final int kind;
    public final Object owner;
    public final long requestId;
    public final ProgressDialog2 progressDialog;

    public DownloadEventListener(int kind) {
        this(null, 0L, null, kind);
    }

    public DownloadEventListener(Object owner, long requestId, ProgressDialog2 progressDialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.requestId = requestId;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onStartOrResume() {
        Log.d("Download", "started");
    }

    @Override
    public final void onProgress(long currentBytes, long totalBytes) {
        switch (this.kind) {
            case 1: {
                AudioListFragment fragment = (AudioListFragment) this.owner;
                if (fragment.downloadRequestId != this.requestId || !fragment.isAdded()) {
                    return;
                }
                String text = fragment.getString(com.midatia.ezaudiocut_mt_android.R.string.downloading_audio_file);
                // With a known length the percentage is shown, else the megabytes so far.
                if (totalBytes > 0) {
                    text = text + " " + (int) (currentBytes * 100 / totalBytes) + "%";
                } else {
                    text = text + String.format(" %.01fM", currentBytes / 1024f / 1024f);
                }
                this.progressDialog.setMessage(text);
                return;
            }
            case 3: {
                ImportAudioActivity activity = (ImportAudioActivity) this.owner;
                if (activity.downloadSerial != this.requestId || !ImportAudioActivity.isActivityAlive(activity)) {
                    return;
                }
                int percent = totalBytes > 0 ? (int) (currentBytes * 100 / totalBytes) : -1;
                if (percent >= 0 && percent == activity.lastProgress) {
                    return;
                }
                activity.lastProgress = percent;
                String text = activity.getString(com.midatia.ezaudiocut_mt_android.R.string.downloading_audio_file);
                text = percent >= 0 ? text + " " + percent + "%" : text + String.format(" %.01fM", currentBytes / 1024f / 1024f);
                this.progressDialog.setMessage(text);
                return;
            }
            default:
                return;
        }
    }
}
