package actions;

import android.util.Log;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.core.rmaudio.RMAudioFile;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import app.audio.source.OperationType;

import download.DownloadError;
import download.OnDownloadListener;
import download.OnPauseListener;

import java.io.File;
import java.util.UUID;

/**
 * Pause and end callbacks of a download; kind tells which one and which host owner is. Kind 12:
 * a pause is logged. Kind 1: the end of the audio list's download. The file moves from the temp
 * folder into the audio folder as a new "download" row; a stale requestId is ignored. Kind 5: the
 * end of the import screen's URL download; the file is imported into the project like a picked file.
 */
public final class DownloadStateListener implements OnPauseListener, OnDownloadListener {
    public final int kind;
    public final long requestId;
    public final Object owner;
    public final Object progressDialog;
    public final String saveDir;
    public final String fileName;

    public DownloadStateListener(int kind) {
        this(kind, 0L, null, null, null, null);
    }

    public DownloadStateListener(int kind, long requestId, Object owner, Object progressDialog, String saveDir, String fileName) {
        this.kind = kind;
        this.requestId = requestId;
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public final void onPause() {
        Log.d("Download", "paused");
    }

    @Override
    public final void onDownloadComplete() {
        if (this.kind == 5) {
            ImportAudioActivity activity = (ImportAudioActivity) this.owner;
            if (!endImportDownload(activity)) {
                new File(this.saveDir + this.fileName).delete();
                return;
            }
            activity.importAudioFile(this.saveDir + this.fileName, this.fileName);
            return;
        }
        AudioListFragment fragment = (AudioListFragment) this.owner;
        File downloaded = new File(this.saveDir + this.fileName);
        if (fragment.downloadRequestId != this.requestId) {
            downloaded.delete();
            return;
        }
        fragment.downloadId = 0;
        int dot = this.fileName.lastIndexOf(".");
        String fileType = dot >= 0 && dot < this.fileName.length() - 1 ? this.fileName.substring(dot + 1) : "unk";
        String uuid = UUID.randomUUID().toString();
        File dest = new File(EZAudioCutMTAPP.instance.storage.getAudioDir() + "/" + uuid + "." + fileType);
        boolean added = false;
        if (downloaded.renameTo(dest)) {
            RMAudioFile audioFile = new RMAudioFile(dest.getAbsolutePath());
            // Like an import: files that fail to open or hold fewer than 11025 samples are
            // rejected.
            if (audioFile.isOpen() && audioFile.totalSample() >= 11025) {
                added = new RMAudioListTool(fragment.getContext()).saveFileToList(dest.getAbsolutePath(),
                        dot >= 0 ? this.fileName.substring(0, dot) : this.fileName, fileType,
                        audioFile.durationUS() / 1000, OperationType.DOWNLOAD);
            }
            audioFile.closeFile();
        }
        if (!added) {
            dest.delete();
            downloaded.delete();
            if (fragment.isAdded()) {
                Toast.makeText(fragment.getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
            }
        }
        fragment.onDownloadFinished(added ? uuid : null);
    }

    @Override
    public final void onError(DownloadError error) {
        if (this.kind == 5) {
            ImportAudioActivity activity = (ImportAudioActivity) this.owner;
            new File(this.saveDir + this.fileName).delete();
            if (endImportDownload(activity) && ImportAudioActivity.isActivityAlive(activity)) {
                Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        AudioListFragment fragment = (AudioListFragment) this.owner;
        new File(this.saveDir + this.fileName).delete();
        if (fragment.downloadRequestId != this.requestId) {
            return;
        }
        fragment.downloadId = 0;
        Log.w("Download", "failed: " + error.message);
        if (fragment.isAdded()) {
            Toast.makeText(fragment.getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
        fragment.onDownloadFinished(null);
    }

    /**
     * Closes the import screen's progress dialog and clears its download id; false when a newer
     * download has started since this one.
     */
    public final boolean endImportDownload(ImportAudioActivity activity) {
        if (activity.downloadSerial != this.requestId) {
            return false;
        }
        activity.downloadId = 0;
        if (activity.downloadProgressDialog == this.progressDialog) {
            activity.downloadProgressDialog = null;
        }
        ((ProgressDialog2) this.progressDialog).dismiss();
        return true;
    }
}
