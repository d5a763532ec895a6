/*
 * Bridges one export run between the render engine and its SeparationTask worker. readPcm pulls
 * mixed frames from the delegate's stream manager. setVolume forwards value changes to the main
 * thread. onOperationDone stops the engine, registers the output file in the audio list and
 * releases the delegate. Reads end through ExportDelegate's volatile stopped flag and its engine
 * handle checks, not through a lock.
 */
package app.export;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.internal.ads.h81;
import com.midatia.core.RMAudioMarkerGen.RMAudioMarkerGen;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;

import java.util.ArrayList;

import app.audio.source.EncoderConfig;
import app.audio.source.OperationType;
import app.ralletia.AudioStreamSink;
import app.ralletia.SeparationTask;
import app.clip.ProcessingJob;
import toast.ToastRunnable;

/** Feeds rendered mix-down PCM to the export worker and adds the finished file to the audio list. */
public final class AudioExportSink implements AudioStreamSink {
    /**
     * Last value forwarded by setVolume; it starts at 0, so a first call with 0 is not forwarded.
     */
    public float lastVolume;
    public final ExportDelegate delegate;
    public final int formatId;
    public final boolean mixDown;
    public final RMRange range;
    public final String fileName;
    public final long duration;
    public final SeparationTask worker;

    public AudioExportSink(ExportDelegate delegate,
                           int formatId,
                           boolean mixDown,
                           RMRange range,
                           String fileName,
                           long duration,
                           SeparationTask worker) {
        this.delegate = delegate;
        this.formatId = formatId;
        this.mixDown = mixDown;
        this.range = range;
        this.fileName = fileName;
        this.duration = duration;
        this.worker = worker;
    }

    @Override
    public final int readPcm(byte[] out, int maxBytes) {
        if (delegate.stopped || !delegate.isEngineReady()) return -1;
        // Four bytes per frame: a 4096-byte buffer asks for 1024 frames, and a full read returns
        // 4096; a remainder under four bytes is never filled.
        int frames = maxBytes / 4;
        int rendered = delegate.streamManager.readStream(out, 0, frames);
        // Zero frames ends the stream only if the session stopped or the stream reports finished;
        // otherwise 0 is returned and the caller may read again.
        if (rendered == 0 && (delegate.stopped || delegate.streamManager.isFinished())) return -1;
        if (rendered < 0) return -1;
        return rendered * 4;
    }

    @Override
    public final void setVolume(float volume) {
        // Changes of 0.001 or less are dropped; a change that passes is scaled by 100, so 0.5 is
        // posted as 50.
        if (Math.abs(volume - lastVolume) > 0.001F) {
            lastVolume = volume;
            ProcessingJob job = new ProcessingJob(delegate, volume * 100.0F);
            delegate.mainHandler.post(new h81(4, delegate, job, false));
        }
    }

    @Override
    public final void onOperationDone(String tempPath, String ignoredPath, boolean saveDialog) {
        // The engine is stopped first, even when nothing will be saved.
        delegate.stopEngine();
        RMAudioListModel model = null;
        if (saveDialog && !delegate.stopped) {
            long selBegin = range.selBegin;
            long selEnd = range.selEnd;
            // Markers are written only for a mix-down in format 3 while the engine handles are
            // still nonzero; a failure is logged and does not block saving.
            if (mixDown && formatId == 3 && delegate.isEngineReady()) {
                try {
                    RMAudioMarkerGen.generateMarkersWithOffset(tempPath,
                            delegate.project.getMixTrackMarkTrackPos(selBegin, selEnd), selBegin);
                } catch (Throwable error) {
                    Log.w("ExportDelegate", "Unable to generate mix-down markers", error);
                }
            }
            Context context = delegate.appContext;
            boolean saved = false;
            try {
                RMAudioListTool tool = new RMAudioListTool(context);
                if (tool.saveFileToList(tempPath, fileName, EncoderConfig.fileExtension(formatId),
                        duration, OperationType.EXPORT)) {
                    model = tool.getLastModel();
                    saved = true;
                }
            } catch (Throwable error) {
                Log.e("ExportDelegate", "Unable to register exported audio", error);
            }
            // Covers both a false return and an exception from the list tool.
            if (!saved) {
                String message = context.getString(R.string.save_to_list_failed);
                delegate.mainHandler.post(new ToastRunnable(context, message, 4, false));
            }
        }
        if (model != null) {
            ArrayList models = new ArrayList<>();
            models.add(model);
            delegate.appContext.sendBroadcast(new Intent("Notice_Insert_AudioFile"));
            ReviewPrompt prompt = new ReviewPrompt(delegate, models);
            delegate.mainHandler.post(new h81(4, delegate, prompt, false));
        }
        // Cleared only if the delegate still points at this sink's worker, so a worker set by
        // another run is left in place; release then runs last and does nothing if already
        // released.
        if (delegate.worker == worker) {
            delegate.worker = null;
        }
        delegate.release();
    }
}
