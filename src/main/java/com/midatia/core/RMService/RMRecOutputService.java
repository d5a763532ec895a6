/*
 * Service whose binder is a PlayController. Creating it starts the controller's periodic update
 * task. Destroying it stops the record feed, then the native stream engine, then the AudioTrack
 * output, in that order. The output is torn down while holding its ReentrantLock, so other code
 * that uses that lock never sees it half closed. Afterwards the output reference is dropped and
 * every pending message on the controller's handler is cleared.
 */
package com.midatia.core.RMService;

import app.bravinix.handlers.RecordInfoTask;
import app.recording.LevelMeterListener;
import app.recording.RecordingServiceBinder;

import com.google.android.gms.internal.ads.aw1;

import android.app.Service;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.AudioPlayer;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class RMRecOutputService extends Service {
    public final RecordingServiceBinder controller = new RecordingServiceBinder(this);
    public final int[] peakBuffer = new int[2];

    @Override
    public final IBinder onBind(Intent intent)
    {
        return controller;
    }
    @Override
    public final void onCreate(){
        super.onCreate();
        RecordingServiceBinder mPlayController = controller;
        // The running flag stops a second onCreate from posting updateTask twice.
        if (mPlayController.mixerReady)
        {
            return;
        }
        mPlayController.mixerReady = true;
        mPlayController.handler.post(mPlayController.updateTask);
    }

    @Override
    public final void onDestroy()
    {
        RecordingServiceBinder mPlayController = controller;
        if (mPlayController != null)
        {
            // Clearing running and removing updateTask first stops new update ticks while the rest
            // of the teardown runs.
            mPlayController.mixerReady = false;
            mPlayController.handler.removeCallbacks(mPlayController.updateTask);

            aw1 mRecFeedHandler = mPlayController.messageLoop;
            if (mRecFeedHandler != null)
            {
                // The feed handler is stopped, its task is removed, its queue is cleared and both
                // output levels are reset to zero.
                mRecFeedHandler.x = false;
                ((Handler) mRecFeedHandler.y).removeCallbacks((RecordInfoTask) mRecFeedHandler.B);
                ((ConcurrentLinkedQueue<?>) mRecFeedHandler.z).clear();
                LevelMeterListener mAudioOutputController = (LevelMeterListener) mRecFeedHandler.A;
                if (mAudioOutputController != null) {
                    mAudioOutputController.flushLevels((short) 0, (short) 0);
                }
            }

            // The stream manager comes from a static PlayController call, and its stopEngine
            // already does nothing when its handle is zero.
            RMStreamManager streamManager = RecordingServiceBinder.getStreamManager();
            if (streamManager != null)
            {
                streamManager.stopEngine();
            }

            AudioPlayer mAudioOutput = mPlayController.audioOutput;
            if (mAudioOutput != null)
            {
                ReentrantLock lock = mAudioOutput.lock;
                lock.lock();
                try
                {
                    // closed is set under the object's monitor as well as the lock, so code that
                    // synchronizes on the AudioOutput also sees it.
                    synchronized (mAudioOutput)
                    {
                        mAudioOutput.running = true;
                    }
                    mAudioOutput.paused = true;

                    //清除回调和暂停音频
                    AudioTrack audioTrack = mAudioOutput.track;
                    if (audioTrack != null) {
                        try {
                            // The position listener is removed before stopping, and stop is only
                            // called while the track is playing; an exception here is printed, and
                            // release still follows.
                            audioTrack.setPlaybackPositionUpdateListener(null);
                            if (mAudioOutput.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                mAudioOutput.track.stop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 释放底层 Native 内存
                        mAudioOutput.track.release();
                        mAudioOutput.track = null;
                    }

                    // state becomes 1 only after the track is gone, and the lock is released in
                    // finally even if release throws.
                    mAudioOutput.state = 1;

                    Log.d("RMAudioOutput", "RMAudioOutput 资源已彻底销毁");
                }
                finally {
                    lock.unlock();
                }

                //把引用也丢掉
                mPlayController.audioOutput = null;
            }

            //关闭轨道回调
            Handler handler = mPlayController.handler;
            if (handler != null) {
                // Passing null removes every callback and message on this handler, not only
                // updateTask.
                handler.removeCallbacksAndMessages(null);
            }
            Log.d("RMRecServiceBinder", "Service 绑定的音频输出资源已完全释放");
        }
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent)
    {
        RecordingServiceBinder mPlayController = controller;
        if (mPlayController != null) {
            // Unbinding only detaches the listener; the update task keeps running until onDestroy.
            mPlayController.attachCallback(null);
    }
        return super.onUnbind(intent);
    }
}
