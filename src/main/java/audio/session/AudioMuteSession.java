package audio.session;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMAudioLib.RMMuteRemover;
import com.midatia.core.RMEny;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import download.OnCancelListener;

/**
 * The four Object fields mean different things per use: mute removal or cancelling an import
 * (the reference tracking and pager accessibility uses are in AudioMuteSessionLeftOut). Each method needs them set to the types it casts
 * to.
 */
public final class AudioMuteSession implements OnCancelListener {
    // These fields are shared by several uses of this class; each method casts them to what it needs.
    public Object remover;
    public Object sink;
    public Object processor;
    public Object buffer;

    /**
     * Each resource is released once and its field is nulled, so a second call does nothing. The
     * remover handle is zeroed after close, so later calls never pass a closed handle on.
     */
    public void release() {
        mh0 sink = (mh0) this.sink;
        if (sink != null) {
            sink.c();
            this.sink = null;
        }
        RMEny processor = (RMEny) this.processor;
        if (processor != null) {
            processor.close();
            this.processor = null;
        }
        RMMuteRemover remover = (RMMuteRemover) this.remover;
        if (remover != null) {
            long handle = remover.handle;
            if (handle != 0L) {
                RMMuteRemover.close(handle);
                remover.handle = 0L;
            }
            this.remover = null;
        }
    }

    /**
     * Moves processed chunks of up to 4096 bytes through buffer, so buffer must hold at least 4096
     * bytes. A zero handle counts as no samples. It returns false if a read yields nothing while
     * samples remain; otherwise it returns true only when the handle is open and reports no error.
     */
    public boolean drain() {
        byte[] buffer = (byte[]) this.buffer;
        RMMuteRemover remover;
        while (true) {
            long handle = ((RMMuteRemover) this.remover).handle;
            int samples = handle != 0L ? RMMuteRemover.getProcSample(handle) : 0;
            remover = (RMMuteRemover) this.remover;
            if (samples <= 0) {
                break;
            }
            long readHandle = remover.handle;
            int bytes = readHandle != 0L ? RMMuteRemover.readProcData(readHandle, buffer, 4096) : 0;
            if (bytes <= 0) {
                return false;
            }
            ((mh0) sink).b(buffer, 0, bytes);
            RMEny processor = (RMEny) this.processor;
            if (processor != null) {
                processor.write(0, bytes, 2, buffer);
            }
        }
        long handle = remover.handle;
        return handle != 0L && !RMMuteRemover.hasError(handle);
    }

    @Override
    public void onCancel() {
        ImportAudioActivity activity = (ImportAudioActivity) buffer;
        ProgressDialog2 dialog = (ProgressDialog2) remover;
        // Here sink is the download folder and processor the file name: the progress dialog
        // closes and the partly written file is removed.
        if (activity.downloadProgressDialog == dialog) {
            activity.downloadProgressDialog = null;
        }
        activity.downloadId = 0;
        dialog.dismiss();
        new java.io.File((String) sink + (String) processor).delete();
    }
}
