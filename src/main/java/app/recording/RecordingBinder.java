/*
 * Binder for the recording service that holds the state of the current recording.
 * startNewRecording clears the counters and waveform, takes the output format from settings,
 * creates the AudioCapture for a new UUID-named file in the record directory, and fills a fresh
 * RecInfo for it.
 */
package app.recording;

import android.os.Binder;

import app.audio.source.AudioCapture;
import app.audio.source.EncoderConfig;
import app.recordui.ActivityHelper;
import app.recordui.WaveFormBuffer;

import encoding.EncoderListener;

import recording.RecInfo;
import com.midatia.core.RMService.RMRecService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class RecordingBinder extends Binder {
    public ActivityHelper callbacks;
    public final RMRecService service;

    public AudioCapture encoder;
    /**
     * Starts at 1; the record button treats any other value as a recording in progress and stops
     * it.
     */
    public int state = 1;

    public long bytesWritten = 0L;
    public RecInfo recordInfo;
    public long startTimeMs = 0L;
    /** 16-bit stereo frames captured in this recording (counted by EncoderListener kind 26). */
    public long elapsedSamples = 0L;
    public final WaveFormBuffer waveBuffer = new WaveFormBuffer();

    public RecordingBinder(final RMRecService service) {
        super();
        this.service = service;
    }

    public final void startNewRecording()
    {
        // 重置录音状态
        this.startTimeMs = 0;
        this.bytesWritten = 0;
        this.elapsedSamples = 0;
        final WaveFormBuffer waveFormView = this.waveBuffer;
        waveFormView.reset();
        // reset copies bufferSize into capacity, so both are set afterwards; with capacity 1152,
        // every 1152 frames become one waveform point.
        waveFormView.bufferSize = 1152;
        waveFormView.readPosition = (0);
        waveFormView.capacity = 1152;

        // Generate a unique ID for the audio file
        final String id = UUID.randomUUID().toString();

        // Get the current selected encoding format
        final int nameFormatID = SettingsHolder.instance.getRecFormat();
        final String ext = EncoderConfig.fileExtension(nameFormatID);

        // 生成输出文件路径
        final String outputFile = (EZAudioCutMTAPP.instance.storage.getRecordDirectory() + "/" + id + "." + ext);

        // 创建编码器
        this.encoder = new AudioCapture(nameFormatID, outputFile, false);
        this.encoder.listener = new EncoderListener(26, this);

        // 创建录音信息对象
        final RecInfo info = this.recordInfo = new RecInfo();
        info.filePath = outputFile;
        // Only the stored type is lowercased; the file path keeps the extension as returned.
        info.fileType = ext.toLowerCase();
        info.uuid = id;
        // The name is 'REC' followed by two-digit year, month, day, hour, minute and second joined
        // by dashes, formatted in the default locale and time zone.
        info.fileName = new SimpleDateFormat("'REC'yy-MM-dd-HH-mm-ss")
                .format(new Date(System.currentTimeMillis()));
    }
}
