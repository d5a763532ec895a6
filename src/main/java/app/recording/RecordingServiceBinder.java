/*
 * Runs playback and microphone recording for the open project from a bound service, with the
 * project and the play/record state read through the application's shared edit state.
 * startPlayStream resets the project's stream manager at the head cursor, applies metronome, mute
 * and gain settings, and starts the engine and the audio output. startRecordInput starts capture,
 * and capture adds sample counts that flushRecordProgress folds into the record move.
 * startRecordingSession stops the run, inserting and saving a finished recording, and
 * stopAndNotify then delivers the queued completion callbacks. Listener updates go through
 * callback, and level and progress messages go to a main-looper handler.
 */
package app.recording;

import app.common.MessageRouter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.ads.aw1;
import com.google.android.gms.internal.ads.k00;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.RecordInputInfo;
import com.midatia.core.RMRecordInfo.ResultCallback;
import com.midatia.core.RMRecordMoveInfo;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.AudioPlayer;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import app.audio.source.AudioCapture;
import app.bravinix.handlers.PeakMeter;
import app.bravinix.handlers.RecordInfoTask;
import app.bravinix.handlers.ShortPair;
import app.listeners.Delegate;

import app.tasks.PauseScheduler;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Pools;

import prefs.PrefsUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.compat.ForegroundCompat;

import internal.tasks.ActionRunnable;

public final class RecordingServiceBinder extends Binder {
    public static final int STATE_IDLE = 0;

    /**
     * Message ids for the main-thread handler: 12 is removed before and after a progress flush, 13
     * carries packed stereo levels, and 15 carries one track's level, with the track index in
     * arg1.
     */
    private static final int MSG_FLUSH_RECORD_PROGRESS = 12;
    private static final int MSG_UPDATE_LEVELS = 13;
    private static final int MSG_UPDATE_TRACK_LEVEL = 15;

    /**
     * Set by startRecordInput and cleared when recording stops; inputRecorder refers to the same
     * capture object.
     */
    public RecordInputInfo activeRecInfo;
    public AudioCapture inputRecorder;
    public volatile RecorderEventListener callback;
    public boolean recordPaused;
    public boolean stateNotified;
    public boolean lastHasInput;
    public boolean lastNotSimulated;
    /**
     * Set only when startPlayStream succeeds: playStartSamples is the head position playback began
     * at, and the other two are zeroed there.
     */
    public long playStartSamples;
    public long playOffsetSamples;
    public long elapsedSamples;
    public final RMRecOutputService service;
    public boolean playbackPaused;
    public final PeakMeter inputLevelTracker;
    public final SampleQueuePool audioBufferPools;
    public final aw1 messageLoop;
    public boolean inputMonitoring;
    public boolean inputMuted;
    public RMRecordMoveInfo activeRecMoveInfo;
    public final Delegate audioFrameQueue;
    public final ByteBuffer rawInputBuffer;
    public final Object stateLock;
    public boolean foregroundStarted;
    /**
     * Incremented under this object's monitor by every stop request and by resetStream.
     */
    public long sessionToken;
    /**
     * Set under this object's monitor by the first stop request, which blocks later requests from
     * starting a second stop, and cleared by stopAndNotify.
     */
    public boolean stopRequested;
    public boolean pendingStop;
    public boolean stopNotifyPending;
    /**
     * ResultCallback objects queued by stop requests; stopAndNotify copies and clears them under
     * the lock and calls them outside it.
     */
    public final ArrayList completionCallbacks;
    public final Handler handler;
    public final ActionRunnable updateTask;
    /** Set while the service runs the periodic state update (updateTask). */
    public boolean mixerReady;
    public boolean pendingPlayStart;
    /**
     * Recorded sample count not yet applied to the record move; flushRecordProgress drains it in
     * one atomic getAndSet.
     */
    public final AtomicLong sampleCounter;
    public final AtomicBoolean flushPending;
    /** The mix output. In it, running is the pause flag (set under its monitor) and paused ends the output loop. */
    public AudioPlayer audioOutput;
    /**
     * Output latency converted at 44.1 samples per millisecond; for example, 40 ms gives 1764
     * samples.
     */
    public final int outputLatencySamples;
    public final PeakMeter audioTimeTracker;

    /**
     * The constructor starts nothing: it builds the level meters, queues and handler, and a
     * PcmMixer serves both as the input meter's listener and as the audio output's session.
     */
    public RecordingServiceBinder(RMRecOutputService service) {
        this.service = service;
        int latencyMs = 0;
        playbackPaused = false;
        inputLevelTracker = new PeakMeter(new PcmMixer(this));
        audioBufferPools = new SampleQueuePool();
        messageLoop = new aw1(new LevelMeterListener(this));
        inputMonitoring = false;
        inputMuted = false;
        activeRecMoveInfo = null;
        audioFrameQueue = new Delegate(14);
        // A 16384-byte heap buffer allocated once and reused for the binder's lifetime.
        rawInputBuffer = ByteBuffer.allocate(16384);
        stateLock = new Object();
        foregroundStarted = false;
        sessionToken = 0;
        stopRequested = false;
        pendingStop = false;
        stopNotifyPending = false;
        completionCallbacks = new ArrayList();
        // Messages are handled on the main looper, so the code that handles them runs on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper(), new MessageRouter(11, this));
        updateTask = new ActionRunnable(2, this);
        pendingPlayStart = false;
        sampleCounter = new AtomicLong(0);
        flushPending = new AtomicBoolean(false);
        audioOutput = new AudioPlayer();
        audioOutput.session = new PcmMixer(this);

        AudioManager am = (AudioManager) EZAudioCutMTAPP.instance.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // getOutputLatency is not public API, so it is looked up by reflection; the latency stays 0 when unavailable
            Method getOutputLatencyMethod;
            try {
                getOutputLatencyMethod = am.getClass().getMethod("getOutputLatency", int.class);
                try {
                    latencyMs = (int) getOutputLatencyMethod.invoke(am, AudioManager.STREAM_MUSIC);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                }
            } catch (NoSuchMethodException e) {
            }
        }
        // When the reflective lookup fails or throws, latencyMs is still 0, so the latency in
        // samples is 0.
        outputLatencySamples = (int) (latencyMs * 44.1);
        audioTimeTracker = new PeakMeter(new LevelMeterListener(this));
    }

    public static RMPrj getProject() {
        return EZAudioCutMTAPP.instance.editState.getProject();
    }

    /**
     * Returns 1 when the simulator is off; when it is on, returns 3 for simulator type 1 and 2 for
     * any other type.
     */
    public static int getSimulatorMode(){
        boolean simulatorEn = SettingsHolder.instance.preferences.getBoolean("MicSimulatorEnable", false);
        int simulatorType = SettingsHolder.instance.preferences.getInt("SimulatorType", 0);
        if(simulatorEn){
            return simulatorType == 1 ? 3 : 2;
        }
    return 1;
}
    /**
     * Null when no project is open, so every caller checks the result before using it.
     */
    public static RMStreamManager getStreamManager() {
        RMPrj project = getProject();
        if (project == null) {
            return null;
        }
        return project.getStreamManager();
    }

    // 1 = idle, 2 = playing, 3 = recording
    public static int getState(){
        return EZAudioCutMTAPP.instance.editState.version;
    }

    /**
     * The pending flag is cleared before the counter is drained, and the drained count is applied
     * only when it is positive. For example, recStartPos 1000, recLen 500 and 200 new samples give
     * recLen 700, moveOffset 200 and a head cursor at 1700.
     */
    public final void flushRecordProgress() {
        flushPending.set(false);
        long samples = sampleCounter.getAndSet(0);
        if (samples > 0) {
            RMRecordMoveInfo moveInfo = activeRecMoveInfo;
            RMPrj project = getProject();
            // A move info or project that has gone, or a project with handle 0, means the
            // recording already ended, so the drained samples are logged and dropped.
            if (moveInfo == null || project == null || project.prjHandle == 0) {
                Log.w("RMRecService", "忽略已失效的录音进度消息，samples=" + samples);
                return;
            }
            moveInfo.recLen += samples;
            moveInfo.moveOffset = samples;
            long newHeadPos = moveInfo.recStartPos + moveInfo.recLen;
            boolean needRedraw = project.recordMove(moveInfo);
            // recordMove can take a while, so the project is checked again; if it was replaced or
            // closed meanwhile, the cursor and listener are left alone.
            if (project != getProject() || project.prjHandle == 0) {
                return;
            }
            project.setHeadCursorPos(newHeadPos);
            RecorderEventListener listener = callback;
            if (listener != null) {
                listener.onRecordingChanged(needRedraw);
            }
        }
    }

    /**
     * The listener is swapped under stateLock and then sent a forced state update. The result
     * reports idle without stop permission when no project is open. Otherwise it carries the
     * current state, and stopping is allowed only during state 3 with both a recorder and a move
     * info present.
     */
    public final k00 attachCallback(RecorderEventListener listener) {
        synchronized (stateLock) {
            callback = listener;
        }
        stateNotified = false;
        notifyState(true);
        int state;
        boolean canStop;
        RMPrj project = getProject();
        state = getState();
        if (project == null || project.prjHandle == 0) {
            return new k00(1, false);
        }
        canStop = state == 3 && inputRecorder != null && activeRecMoveInfo != null;
        long pos = project.getHeadCursorPos();
        return new k00(state, canStop);
    }

    /**
     * Acts only while the output is in state 3; pendingPlayStart then tells resumePlayback to
     * restart the stream.
     */
    public final void pausePlayback() {
        AudioPlayer output = audioOutput;
        if (output != null && 3 == output.state) {
            pendingPlayStart = true;
            pauseStream();
        }
    }

    /**
     * The restart takes a fresh sequence number and the current time. The flag is cleared whether
     * or not the start succeeds, and a failed start falls back to idle.
     */
    public final void resumePlayback() {
        if (pendingPlayStart) {
            boolean ok = startPlayStream(false, com.midatia.core.StreamSequence.counter.incrementAndGet(), SystemClock.elapsedRealtimeNanos());
            pendingPlayStart = false;
            if (!ok){
                setState(1);
                return;
            }
        }
    }

    /**
     * Finishes a stop request. With pendingStop set and state 2, playback is paused and state
     * becomes idle. Without pendingStop and with a state other than idle, only the flags are
     * reset, and the queued callbacks stay for a later call.
     */
    public final void stopAndNotify(boolean completed) {
        boolean pausedPlayback;
        synchronized (this) {
            pausedPlayback = pendingStop;
        }
        if (pausedPlayback && getState() == 2) {
            pauseStream();
            setState(1);
        }
        if (!pausedPlayback && getState() != 1) {
            synchronized (this) {
                stopRequested = false;
                pendingStop = false;
            }
            return;
        }

        // Any recording mute is removed (-1) and the stream is rewound to position 0 before the
        // callbacks run.
        RMStreamManager streamManager = getStreamManager();
        if (streamManager != null) {
            streamManager.setRecordMuteTrack(-1);
            streamManager.resetStream(0);
        }
        boolean hadForegroundService;
        ArrayList callbacks;
        synchronized (this) {
            // A second call that finds stopRequested already cleared returns here, so each batch
            // of callbacks runs once.
            if (!stopRequested) {
                return;
            }
            stopRequested = false;
            pendingStop = false;
            hadForegroundService = stopNotifyPending;
            stopNotifyPending = false;
            callbacks = new ArrayList<>(completionCallbacks);
            completionCallbacks.clear();
        }
        // The service leaves the foreground only when no stop request asked for completion
        // notification.
        if (!hadForegroundService) {
            stopForegroundService();
        }
        // Callbacks run outside the lock; a RuntimeException from one is logged and the rest still
        // run.
        for (Object o : callbacks) {
            ResultCallback callback = (ResultCallback) o;
            try {
                callback.onResult(completed);
            } catch (RuntimeException e) {
                Log.e("RMRecService", "停止音频完成回调失败", e);
            }
        }
    }

    /**
     * Drops queued flush messages and any uncounted samples, so progress from a dropped run cannot
     * be applied to a later one.
     */
    public final void cancelPending() {
        handler.removeMessages(MSG_FLUSH_RECORD_PROGRESS);
        sampleCounter.set(0);
        flushPending.set(false);
    }

    public final void stopForegroundService() {
        synchronized (this) {
            foregroundStarted = false;
        }
        service.stopForeground(true);
        service.stopSelf();
    }

    /**
     * A stored non-zero delay wins. When the setting flag is present with 0 stored, 0 is returned
     * without measuring. Otherwise a value is measured while a recorder exists.
     */
    public final long getSystemDelayMs(){
        long delayMs = SettingsHolder.instance.preferences.getInt("DeviceRecSystemDelayMS", 0);
        if (delayMs != 0) {
            return delayMs;
        }
        if (SettingsHolder.instance.preferences.getBoolean("DeviceRecSystemHasSetting", false)) {
            return delayMs;
        }

        if (inputRecorder != null)
            delayMs = audioOutput.outputPositionMs - inputRecorder.totalBytes + (long) (outputLatencySamples / 44.1);

        // A positive measurement is saved synchronously, clamped to 0..1000 ms, but the unclamped
        // value is returned; a measured 1500 stores 1000 and returns 1500.
        if (delayMs > 0) {
            PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "DeviceRecSystemHasSetting", true);
            int clampedMs = Math.max(0, Math.min(1000, (int) delayMs));
            SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
            editor.putInt("DeviceRecSystemDelayMS", clampedMs);
            editor.commit();
        }

        return delayMs;
    }

    /**
     * Skips the listener when both derived flags match the last sent values, unless force is set.
     * For example, during state 3 both flags are false whatever the autosaver is doing.
     */
    public final void notifyState(boolean force) {
        RMPrj project = getProject();
        boolean autoSaverActive = project != null
                && (project.isMandatoryAutoSaveActive()
                || project.autoSaver.running.get());
        boolean simulatingState = getState() == 3;

        boolean currentHasInput = autoSaverActive && !simulatingState;
        boolean currentNotSimulated = !simulatingState;
        if (!force && stateNotified
                && currentHasInput == lastHasInput
                && currentNotSimulated == lastNotSimulated) {
            return;
        }
        stateNotified = true;
        lastHasInput = currentHasInput;
        lastNotSimulated = currentNotSimulated;
        RecorderEventListener listener = callback;
        if (listener != null) {
            listener.onStateUpdate(currentHasInput, currentNotSimulated);
        }
    }

    /**
     * The listener is always called on the main thread; calls from other threads are posted to the
     * handler.
     */
    public final void notifyBusy(boolean busy) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            RecorderEventListener listener = callback;
            if (listener != null) {
                listener.onMuteChanged(busy);
            }
        } else {
            handler.post(new com.google.android.gms.ads.internal.f_2(this, busy, 9));
        }
    }

    /**
     * At most one level message waits in the queue; newer levels are dropped until it is handled.
     * Left goes in the high 16 bits and right in the low 16, so left 3 and right -1 give
     * 0x0003FFFF.
     */
    public final void sendLevelMessage(short leftLevel, short rightLevel){
        if (handler.hasMessages(RecordingServiceBinder.MSG_UPDATE_LEVELS)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = RecordingServiceBinder.MSG_UPDATE_LEVELS;
        msg.arg1 = (leftLevel << 16) | (rightLevel & 0xFFFF);
        handler.sendMessage(msg);
    }

    /**
     * Despite its name this stops the current run. Completion callbacks and the two flags
     * accumulate across overlapping calls, and only the call that sets stopRequested goes on.
     */
    public final void startRecordingSession(boolean notifyCompletion, boolean pausedByRecordingStart, ResultCallback completionCallback){
        synchronized (this) {
            sessionToken++;
            if (completionCallback != null) {
                completionCallbacks.add(completionCallback);
            }
            stopNotifyPending = stopNotifyPending | notifyCompletion;
            pendingStop = pendingStop | pausedByRecordingStart;
            if (stopRequested) {
                return;
            }
            stopRequested = true;
        }
        int state = getState();
        if (state == 3) {
            RecordDataSink sink = new RecordDataSink(this);
            if (getState() != 1) {
                long systemDelayMsd = getSystemDelayMs();

                Log.d("Record Quinn", "Audio LeftTrim MS: " + getSystemDelayMs());
                // The left trim is 0 in ST mode 1; otherwise it converts the delay at 44.1 samples
                // per millisecond, so 100 ms trims 4410 samples.
                if (activeRecMoveInfo != null) {
                    if(getProject() != null && getProject().getSTMode() == 1)
                        activeRecMoveInfo.addLTrim = 0;
                    else
                    activeRecMoveInfo.addLTrim = (long) (systemDelayMsd * 44.1F);
                }

                // Capture is stopped and waited for before the progress messages are removed and
                // flushed, so the last samples are counted before the move is ended.
                inputRecorder.stopAndWait();
                inputRecorder = null;
                handler.removeMessages(MSG_FLUSH_RECORD_PROGRESS);
                flushRecordProgress();
                activeRecInfo = null;
                RMPrj prj = getProject();
                RMRecordCacheInfo stopRecInfo = prj == null ? null : prj.getCurrentRecordInfo();
                // False when no project is open or when the project does not accept the recorded
                // move.
                boolean inserted = prj != null && prj.endRecordMoveWithAutoSave(activeRecMoveInfo);
                if (inserted) {
                    if (!prj.addRecordMarkersToTrack()) {
                        Log.w("RMRecService", "录音已插入，但批量添加录音 Marker 失败");
                    }
                    // Busy is reported before the save. If saveRecord declines, busy is cleared
                    // here and the sink's follow-up action is posted directly.
                    notifyBusy(true);
                    if (!prj.autoSaver.saveRecord(
                            prj,
                            stopRecInfo,
                            new PauseScheduler(12, this, sink, false))) {
                        notifyBusy(false);
                        Log.w("RMRecService", "录音已插入，但录音版本尚未完成落盘；保留录音恢复缓存");
                        handler.post(new ActionRunnable(1, sink));
                    }
                } else {
                    if (callback != null) {
                        service.getString(R.string.insert_rec_file_failed);
                        service.getString(R.string.insert_rec_file_too_short);
                    }
                    handler.post(new ActionRunnable(1, sink));
                }
                // Recording references are cleared and state becomes idle whether or not the
                // insert succeeded.
                activeRecMoveInfo = null;
                EZAudioCutMTAPP.instance.editState.recordInfo = null;
                setState(1);
            }
            RMPrj prj = getProject();
            // The head position is read before pauseStream and written back after it, so the
            // cursor stays where the recording ended.
            if (prj != null && prj.prjHandle != 0) {
                long pos = prj.getHeadCursorPos();
                pauseStream();
                RMStreamManager manager = getStreamManager();
                if (manager != null) {
                    manager.setRecordMuteTrack(-1);
                }
                prj.setHeadCursorPos(pos);
                RecorderEventListener listener = callback;
                if (listener != null) {
                    listener.onError();
                }
            } else {
                Log.w("RMRecService", "工程已关闭，跳过录音停止后的界面定位");
            }
        } else {
            // Outside recording, playback in state 2 is paused first, and stopAndNotify then
            // completes the request.
            if (state == 2) {
                pauseStream();
                setState(1);
            }
            stopAndNotify(true);
        }
    }

    /**
     * Starts the microphone input of a recording onto recTrack from moveInfo's start: the file goes
     * into the project folder in the recording format, its recovery cache (recording_v2.json) and
     * the autosave are written before the first sample, and the samples reach flushRecordProgress
     * through RecordDataSink. False when any step fails; then nothing records.
     */
    public final boolean startRecordInput(RMRecordMoveInfo moveInfo, int recTrack) {
        RMPrj prj = getProject();
        int format = SettingsHolder.instance.getRecFormat();
        // The name is 'REC' followed by a two-digit year down to seconds, so two starts within the
        // same second share one file path.
        String markName = new java.text.SimpleDateFormat("'REC'yy-MM-dd-HH-mm-ss").format(new java.util.Date());
        RecordInputInfo info = new RecordInputInfo();
        info.filePath = EZAudioCutMTAPP.instance.editState.getProjectDir() + "/" + markName + "." + app.audio.source.EncoderConfig.fileExtension(format);
        info.markName = markName;
        info.trackIndex = recTrack;
        info.recordStartFrame = moveInfo.recStartPos;
        info.extraData = new AudioCapture(format, info.filePath, true);
        info.extraData.listener = new RecordDataSink(this);
        RMRecordCacheInfo cache = RMRecordCacheInfo.createWithRecordInfo(info, prj.getSTMode() == 1, prj.getPrjName());
        // The recovery cache is written before capture starts; if that write fails, nothing has
        // started and no cleanup is needed.
        if (cache == null || !cache.saveToPath(prj.getRecordJsonPath())) {
            return false;
        }
        // When autosave preparation or capture start fails, the cache file written just before is
        // deleted.
        if (!prj.prepareAutoSaveForRecord() || !info.extraData.startOrResume()) {
            new java.io.File(prj.getRecordJsonPath()).delete();
            return false;
        }
        // The project's record info is replaced under the project lock, and the merged info is
        // cleared with it.
        prj.lock.lock();
        prj.recordInfo = cache;
        prj.mergedRecordInfo = null;
        prj.lock.unlock();
        activeRecMoveInfo = moveInfo;
        activeRecInfo = info;
        inputRecorder = info.extraData;
        EZAudioCutMTAPP.instance.editState.recordInfo = info;
        return true;
    }

    /**
     * The state is stored in the shared edit state, and the forced notify sends it to the listener
     * even when the flags did not change.
     */
    public final void setState(int newState) {
        EZAudioCutMTAPP.instance.editState.version = newState;
        notifyState(true);
    }

    /**
     * noForeground is actually true when the service had already been started before this call. In
     * that case a failure below leaves the service running.
     */
    public final boolean startForegroundNotification(boolean isRecording) {
        boolean noForeground= foregroundStarted;
        synchronized (this) {
            if (!foregroundStarted) {
                Log.d("RMRecServiceBinder", "检测到音频流触发，但服务尚未正式 Start。执行 Binder 自启动...");
                Intent intent = new Intent(service, RMRecOutputService.class);
                try {
                    // If starting the service throws, the flag stays false and the method returns
                    // false before any notification is built.
                    service.startForegroundService(intent);
                    foregroundStarted = true;
                } catch (RuntimeException e) {
                    Log.e("RMRecServiceBinder", "启动音频前台服务失败", e);
                    return false;
                }
            }
        }
        // Recording and playback use separate channels with low importance, keyed by the
        // isRecording flag.
        NotificationChannel serviceChannel = new NotificationChannel(
                isRecording ? "rec_channel" : "play_channel",
                isRecording ? "录音服务" : "播放服务",
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(serviceChannel);
        }
        Intent contentIntent = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
        if (contentIntent != null) {
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions;
            // FLAG_UPDATE_CURRENT reuses the same request code 0 for both modes.
            PendingIntent conPendingIntent = PendingIntent.getActivity(
                    service,
                    0,
                    contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            String title = service.getString(R.string.app_name);
            String content = service.getString(isRecording ? R.string.recording_in_background : R.string.playing_in_background);
            String tips = service.getString(R.string.tap_to_return_app);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, isRecording ? "rec_channel" : "play_channel");
            builder.setContentTitle(content);
            builder.setContentText(tips);
            builder.setSmallIcon(R.drawable.ezmt_cutout);
            builder.setOngoing(true);
            builder.setContentIntent(conPendingIntent);

            Notification notification = builder.build();
            try {
                // Below API 30 the plain startForeground call is used with id 1001; newer versions
                // go through ForegroundCompat, split by playback or recording.
                if (Build.VERSION.SDK_INT < 30) {
                    service.startForeground(1001, notification);
                    return true;
                }
                if (!isRecording) {
                    ForegroundCompat.startPlaybackForeground(service, notification);
                    return true;
                }
                ForegroundCompat.startRecordingForeground(service, notification);
                return true;
            } catch (RuntimeException e) {
                Log.e("RMRecServiceBinder", "音频服务进入前台失败", e);
            }
        } else {
            Log.e("RMRecServiceBinder", "无法创建音频前台服务通知：应用启动 Intent 为空");
        }
        // Only the call that started the service itself undoes the start, by resetting the flag
        // and stopping the service.
        if (!noForeground) {
            synchronized (this) {
                foregroundStarted = false;
            }
            service.stopSelf();
        }
        return false;
    }

    /**
     * Returns false without starting anything when there is no output, no stream manager, or,
     * outside concurrent recording, no project or a stream of 1764 samples or fewer.
     */
    public final boolean startPlayStream(boolean isConcurrentRec, long offsetSamples, long immediateTimestampNs){
        AtomicLong sequence = com.midatia.core.StreamSequence.counter;
        long startNs = SystemClock.elapsedRealtimeNanos();
        if (audioOutput == null) {
            Log.w("RMRecService", "startPlayStream failed: rmAudioOutput is already released.");
            long endNs = SystemClock.elapsedRealtimeNanos();
            return false;
        }
        if ((getProject() == null || getProject().getStreamLen() <= 1764L) && !isConcurrentRec) {
            long endNs = SystemClock.elapsedRealtimeNanos();
            return false;
        }

        RMStreamManager streamManager = getStreamManager();
        if (streamManager == null) {
            long endNs = SystemClock.elapsedRealtimeNanos();
            return false;
        }

        long headPos = getProject().getHeadCursorPos();
        long prjEnd = getProject().getPrjEnd();
        // Outside concurrent recording, a head at or past the project end rewinds to 0 so playback
        // does not start at the end.
        if (!isConcurrentRec && headPos >= prjEnd) {
            getProject().setHeadCursorPos(0);
            headPos = 0;
        }

        streamManager.setGenTrackPeak(true);

        long afterIsPlayingNs = SystemClock.elapsedRealtimeNanos();
        streamManager.resetStream(headPos);
        long afterPrepareNs = SystemClock.elapsedRealtimeNanos();

        // During concurrent recording the record track is passed to setRecordMuteTrack; otherwise
        // -1 is passed.
        int monitoringTrack = (isConcurrentRec) ? EZAudioCutMTAPP.instance.editState.getVolPanInfo().getRecTrack() : -1;
        boolean enableMetronome = SettingsHolder.instance.preferences.getBoolean("isMetronomeEnable", false);
        // With the record-only option set, the metronome stays on only for concurrent recording,
        // even when it is enabled in general.
        if (SettingsHolder.instance.preferences.getBoolean("isMetronomeEnableOnlyRec", false)) {
            enableMetronome = enableMetronome && isConcurrentRec;
        }
        int metroType = SettingsHolder.instance.preferences.getInt("MetronomeType",1);
        int metroDiv = SettingsHolder.instance.getMetronomeBPM();
        int firstBeat = SettingsHolder.instance.preferences.getInt("MetronoTypeB",4);
        int beatTypeC = SettingsHolder.instance.preferences.getInt("MetronoTypeC",4);
        // The gain setting in dB becomes a linear factor 10^(dB/20), so -6 dB gives about 0.50 and
        // 0 dB gives 1.
        float linearGain = (float) Math.pow(10.0, SettingsHolder.instance.preferences.getFloat("MetronomeGainDB",0f) / 20.0f);

        streamManager.setRecordMuteTrack(monitoringTrack);
        streamManager.setMetronGenEnable(enableMetronome);
        streamManager.setMetronoBeat(firstBeat, beatTypeC);
        streamManager.setMetronoGainScale(linearGain);
        streamManager.setMetronoType(metroType);
        streamManager.setMetronoBPM(metroDiv);

        RMVolPanInfo volInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (volInfo != null) {
            int trackCount = volInfo.getTrackCount();
            int soloTrackId = volInfo.getRecTrack();

            for (int track = 0; track < trackCount; ++track) {
                boolean mutedByMix = volInfo.isTrackMute(track);

                boolean shouldMute;
                // During state 3 the record track is never muted, even when the mix marks it
                // muted; every other track follows its mute flag.
                if (getState() == 3) {
                    shouldMute = mutedByMix && soloTrackId != track;
                } else {
                    shouldMute = mutedByMix;
                }
                getStreamManager().setTrackStreamMute(track, shouldMute);
            }
        }

        RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (volPanInfo != null) {
            int trkCount = volPanInfo.getTrackCount();
            int soloTrkId = volPanInfo.getRecTrack();
            for (int trkId = 0; trkId < trkCount; ++trkId) {
                double leftGain = volPanInfo.getLeftModulus(trkId);
                double rightGain = volPanInfo.getRightModulus(trkId);
                getStreamManager().setTrackStreamOutputModulus(trkId, leftGain, rightGain);
            }
        }

        long afterIsPlaying2Ns = SystemClock.elapsedRealtimeNanos();
        // Success is judged by the stream manager not reporting finished right after startEngine;
        // on failure the engine is stopped and false is returned.
        streamManager.startEngine(); boolean success = !streamManager.isFinished();

        if (!success) {
            long afterActualStartNs = SystemClock.elapsedRealtimeNanos();
            Log.e("RMRecOutputService", "启动渲染引擎失败");
            streamManager.stopEngine();
            AtomicLong sequenceEnd = com.midatia.core.StreamSequence.counter;
            long endNs2 = SystemClock.elapsedRealtimeNanos();
            return false;
        } else {
            long runningNs = SystemClock.elapsedRealtimeNanos();
            playStartSamples = headPos;
            playOffsetSamples = 0;
            elapsedSamples = 0;
            playbackPaused = false;

            long samples = Math.max(0L, getProject().getPrjEnd() - playStartSamples);

            long beforeTrackPlayNs = SystemClock.elapsedRealtimeNanos();
            // An output already in state 3 is left playing; otherwise it is started only when it
            // has a track, is not paused, and is in state 1 or 2.
            if (3 == audioOutput.state) {
                // AudioTrack 已在播放，无需再次启动
            } else {
                AudioPlayer trackInfo = audioOutput;
                AtomicLong playSequence = com.midatia.core.StreamSequence.counter;
                long t2TrackNs = SystemClock.elapsedRealtimeNanos();

                long t3Ns = SystemClock.elapsedRealtimeNanos();
                trackInfo.lock.lock();
                long lockedNs = SystemClock.elapsedRealtimeNanos();
                try {
                    if (trackInfo.track != null && !trackInfo.paused && (trackInfo.state == 1 || trackInfo.state == 2)) {

                        trackInfo.lastTimestamp = 0;
                        trackInfo.createdAt = System.currentTimeMillis();
                        trackInfo.lastPlayPosition = offsetSamples;
                        trackInfo.pendingFrames = immediateTimestampNs;
                        trackInfo.seekTarget = t2TrackNs;
                        trackInfo.seekStart = 0;
                        trackInfo.lastFrameCount = 0;

                        // State 1 means no play thread exists yet. The thread is created with the
                        // pause flag set, so it cannot write before play() below.
                        if (trackInfo.state == 1) {
                            trackInfo.playThread = new Thread(trackInfo.playLoop);
                            trackInfo.paused = false;
                            trackInfo.running = true;
                            trackInfo.state = 2;
                            trackInfo.playThread.start();
                        }
                        trackInfo.track.setPositionNotificationPeriod(512);
                        trackInfo.startHeadPosition = trackInfo.track.getPlaybackHeadPosition();

                        // Clearing the pause flag under the output's monitor releases the play
                        // thread; pauseAudioTrack sets the same flag again.
                        synchronized (trackInfo) {
                            trackInfo.running = false;
                        }
                        long beforePlayNs = SystemClock.elapsedRealtimeNanos();
                        trackInfo.track.play();

                        long afterPlayNs = SystemClock.elapsedRealtimeNanos();
                        trackInfo.state = 3;

                    }
                } finally {
                    trackInfo.lock.unlock();
                }
                if(offsetSamples != 0){
                    SystemClock.elapsedRealtimeNanos();
                }
            }
            long afterTrackPlayNs = SystemClock.elapsedRealtimeNanos();
            int trackCount = getProject().getTrackCount();

            // The per-track queues are resized to the project's track count, with removed entries
            // returned to the shared pool. For example, 5 queues and 3 tracks drop the last two
            // queues.
            SampleQueuePool queues = audioBufferPools;
            Pools.SynchronizedPool<ShortPair> pools = SampleQueuePool.pool;
            ArrayList trackQueuePool = queues.queues;
            while (trackQueuePool.size() < trackCount) {
                trackQueuePool.add(new ConcurrentLinkedQueue<ShortPair>());
            }
            while (trackQueuePool.size() > trackCount) {
                ConcurrentLinkedQueue<ShortPair> extraQueue = (ConcurrentLinkedQueue<ShortPair>) trackQueuePool.remove(trackQueuePool.size() - 1);
                if (extraQueue != null) {
                    Iterator<ShortPair> it = extraQueue.iterator();
                    while (it.hasNext()) {
                        pools.release(it.next());
                    }
                    extraQueue.clear();
                }
            }
            // Leftover entries from the previous run are drained back to the pool, so the new run
            // starts with empty queues.
            for (int trkIdx = 0; trkIdx < trackCount; ++trkIdx) {
                ConcurrentLinkedQueue<ShortPair> trackQueue = (ConcurrentLinkedQueue<ShortPair>) trackQueuePool.get(trkIdx);
                if (trackQueue != null) {
                    ShortPair sp;
                    while ((sp = trackQueue.poll()) != null) {
                        pools.release(sp);
                    }
                }
            }
            aw1 taskRunner = messageLoop;
            // The message loop is started only when it is not already running, which keeps a
            // repeated start from posting its task twice.
            if (!taskRunner.x) {
                ((ConcurrentLinkedQueue<?>) taskRunner.z).clear();
                taskRunner.x = true;
                ((Handler) taskRunner.y).post((RecordInfoTask) taskRunner.B);
            }
        }

        AtomicLong sequenceAfter = com.midatia.core.StreamSequence.counter;
        long afterLoadedNs = SystemClock.elapsedRealtimeNanos();
        long finalTotalNs = SystemClock.elapsedRealtimeNanos() - startNs;
        return true;
    }

    /**
     * Pauses output and engine, leaves the foreground, and zeroes the meters. The main-thread
     * listeners then get a zero stereo level and a zero level for each project track.
     */
    public final void resetStream() {
        synchronized (this) {
            sessionToken++;
        }
        if (pauseStream()) {
            setState(1);
        }
        stopForegroundService();
        PeakMeter tracker = audioTimeTracker;
        tracker.samples = 0;
        tracker.peakLeft = 0;
        tracker.peakRight = 0;
        sendLevelMessage((short)0, (short)0);
        int trackCount = getProject().getTrackCount();
        for (int i = 0; i < trackCount; ++i) {
            Message msg = Message.obtain();
            msg.what = RecordingServiceBinder.MSG_UPDATE_TRACK_LEVEL;
            msg.arg1 = i;
            msg.arg2 = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Each pause takes a new sequence number from the shared counter.
     */
    public final boolean pauseStream() {
        return pauseAudioTrack(com.midatia.core.StreamSequence.counter.incrementAndGet());
    }

    /**
     * Returns false only when the output has been released; every other path returns true, even
     * when nothing was playing.
     */
    public final boolean pauseAudioTrack(long t0) {
        AtomicLong sequence = com.midatia.core.StreamSequence.counter;
        long startNs = SystemClock.elapsedRealtimeNanos();
        if (audioOutput == null) {
            long endNs = SystemClock.elapsedRealtimeNanos();
            return false;
        }
        long afterIsPlayingNs = SystemClock.elapsedRealtimeNanos();
        // The message loop is stopped and its queue cleared first, and the level listener is
        // flushed with zeros, so no stale levels reach the UI after the pause.
        aw1 msgLoop = messageLoop;
        msgLoop.x = false;
        ((Handler) msgLoop.y).removeCallbacks((RecordInfoTask) msgLoop.B);
        ((ConcurrentLinkedQueue<Short>) msgLoop.z).clear();
        LevelMeterListener levelListener = (LevelMeterListener) msgLoop.A;
        if (levelListener != null) {
            levelListener.flushLevels((short)0, (short)0);
        }
        long afterTimerStopNs = SystemClock.elapsedRealtimeNanos();
        AudioPlayer output = audioOutput;
        long beforePauseFlagNs = SystemClock.elapsedRealtimeNanos();
        // The pause flag is raised under the monitor before the lock is taken, so the play thread
        // stops writing while the track is paused and flushed.
        synchronized (output) {
            output.running = true;
        }

        long afterStopAndNotifyNs = SystemClock.elapsedRealtimeNanos();
        output.lock.lock();
        long lockedNs = SystemClock.elapsedRealtimeNanos();
        try {
            AudioTrack track = output.track;
            // Only a playing track (state 3) is paused and flushed, which drops buffered audio,
            // and is moved to state 2; other states are left as they are.
            if (output.state == 3 && track != null) {
                long afterIsPlayingNs2 = SystemClock.elapsedRealtimeNanos();
                track.pause();

                long afterPauseNs = SystemClock.elapsedRealtimeNanos();
                track.flush();

                long afterFlushNs = SystemClock.elapsedRealtimeNanos();
                output.state = 2;
            }
        } finally {
            output.lock.unlock();
        }
        if(t0 != 0){
            SystemClock.elapsedRealtimeNanos();
        }
        long afterTrackPauseNs = SystemClock.elapsedRealtimeNanos();
        RMStreamManager streamMgr = getStreamManager();
        long beforeStopStreamNs = SystemClock.elapsedRealtimeNanos();
        // The render engine is stopped after the output, and only when a project, and so a stream
        // manager, still exists.
        if (streamMgr != null) {
            streamMgr.stopEngine();
        }

        long afterStopStreamNs = SystemClock.elapsedRealtimeNanos();
        Log.e("RMRecOutputService", "stop play Stream");
        long totalNs = SystemClock.elapsedRealtimeNanos() - startNs;
        return true;
    }

}
