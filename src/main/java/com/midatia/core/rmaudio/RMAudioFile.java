/*
 * Opens an audio file with Android's MediaExtractor and MediaCodec, decodes its first audio track,
 * and records the source format, preferring the native probe's rate and channel count when those
 * are valid. A resampler is configured when that format differs from the client format. A
 * DecodeRunnable thread built on this object fills a fixed direct client buffer through
 * pushToClient, while readers drain it with readPCMBuffer2; both sides share that buffer and
 * cacheByte under lock. seekToFrame holds resetLock and sets bSeeking, then empties the cache and
 * flushes the decoder. closeFile sets bQuite and waits for bRun to become false before releasing
 * the codec and the extractor.
 */
package com.midatia.core.rmaudio;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.midatia.core.ffmpeg.RMFFResample;
import com.midatia.core.ffmpeg.RMFFpegMediInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RMAudioFile {

    private final static String TAG = "RMAudioFile";
    private File mFile;
    MediaExtractor mediaExtractor;
    private MediaFormat audioFormat;
    MediaCodec mediaDecode;
    MediaCodec.BufferInfo decodeBufferInfo;
    AudioStreamDesc srcASBD;
    private AudioStreamDesc clientASBD;
    private long fileTotalSize;

    RMFFResample resample;
    ByteBuffer resampleTempBuffer;
    boolean needResample;
    ByteBuffer resampeInBuffer;
    /**
     * Sample count per chunk that the native resampler is opened with.
     */
    private final int nResampleFrame = 1024;
    ByteBuffer clientBuffer;
    boolean bQuite;
    boolean bSeeking;
    /**
     * Serves as the client buffer capacity in bytes and is also passed to the resampler as its
     * output rate argument.
     */
    private final int bufferMaxSize = 44100;

    /**
     * Result of createWithFile; durationUS and totalSample return 0 when it is false.
     */
    private final Boolean bSucceed;

    boolean mbEof = false;
    /**
     * Once readEof is true, readPCMBuffer2 hands out whatever is cached, including a partial
     * remainder, and then returns -1.
     */
    boolean readEof = false;


    /**
     * Bytes waiting in clientBuffer, guarded by lock; each push or drain changes it by the same
     * amount it moves the buffer position.
     */
    private int cacheByte = 0;
    /**
     * Frames between a seek target and the sync point the extractor actually landed on, set by
     * seekToFrame and never negative.
     */
    long mDropSample = 0L;

    /**
     * Guards clientBuffer and cacheByte between the decode thread and readers.
     */
    Lock lock = new ReentrantLock();

    /**
     * Held for the whole of a seek.
     */
    Lock resetLock = new ReentrantLock();
    volatile boolean bRun = false;

    public RMAudioFile(String path) {
        bSucceed = createWithFile(path);
    }

    private Boolean createWithFile(String path) {
        mFile = new File(path);
        if (!mFile.exists()) {
            Log.e(TAG,"文件不存在");
            return false;
        }
        fileTotalSize = mFile.length();

        mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(mFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            // The extractor is released on failure, so it is null whenever createWithFile returns
            // false at this point.
            mediaExtractor.release();
            mediaExtractor = null;
            return false;
        }

        int numTracks = mediaExtractor.getTrackCount();
        Log.e(TAG,"轨道数量 = " + numTracks);
        for (int trackIndex = 0;trackIndex < numTracks;trackIndex++){
            MediaFormat format = mediaExtractor.getTrackFormat(trackIndex);
            String mime = format.getString(MediaFormat.KEY_MIME);
            Log.e(TAG,trackIndex + "编号通道格式 = " + mime);
            // Only the first track whose MIME type starts with audio is used; the loop stops
            // there.
            if (mime.startsWith("audio")) {
                audioFormat = format;
                try {
                    mediaDecode = MediaCodec.createDecoderByType(mime);
                    mediaExtractor.selectTrack(trackIndex);
                }catch (IOException | IllegalArgumentException | NullPointerException e){
                    if (mediaDecode != null) {
                        mediaDecode.release();
                        mediaDecode = null;
                    }
                    mediaExtractor.release();
                    mediaExtractor = null;
                    return false;
                }
                break;
            }
        }
        // With no audio track, no decoder was ever created.
        if ( mediaDecode == null ) {
            mediaExtractor.release();
            mediaExtractor = null;
            return false;
        }
        // 开始解码
        mediaDecode.configure(audioFormat,null,null,0);
        mediaDecode.start();


        //解码输出信息 与 源格式
        decodeBufferInfo = new MediaCodec.BufferInfo();
        // Values the container does not report keep AudioStreamDesc's defaults.
        srcASBD = new AudioStreamDesc(this);
        if (audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            srcASBD.sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        if (audioFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            audioFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        }
        if (audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            srcASBD.channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        if (audioFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            srcASBD.pcmEncoding = audioFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
        }
        // The native probe's values replace the container's whenever it reports a non-zero rate
        // and channel count.
        RMFFpegMediInfo mediInfo = com.midatia.core.ffmpeg.RMFFpegMediInfo.getAudioInfo(path);
        if (mediInfo.isValid()) {
            if (mediInfo.samplrate != srcASBD.sampleRate) {
                srcASBD.sampleRate = mediInfo.samplrate;
            }
        }
        if (mediInfo.isValid()) {
            if (mediInfo.channel != srcASBD.channelCount) {
                srcASBD.channelCount = mediInfo.channel;
            }
        }


        //目标格式
        clientASBD = new AudioStreamDesc(this);

        //检测 是否需要 重采样
        needResample = isNeedResample();
        // The decode path passes through the resampler only when the formats differ.
        if (needResample) {
            configResample(nResampleFrame);
        }

        //申请缓存内存
        clientBuffer = ByteBuffer.allocateDirect(bufferMaxSize);
        // Position zero means empty: the position counts the cached bytes while the buffer is in
        // write mode.
        clientBuffer.clear();

        // Starts the decode thread at most once; bRun is already true on any later call.
        if (!bRun) {
            createDecodeThread();
        }
        return true;
    }

    private void createDecodeThread() {
        // Flags are set before the thread starts, so closeFile sees bRun true from the moment this
        // returns.
        bQuite = false;
        bRun = true;
        bSeeking = false;
        DecodeRunnable dr = new DecodeRunnable(this);
        Thread decodeThread = new Thread(dr);
        decodeThread.setName("RMAudioFile Thread");
        decodeThread.start();
    }

    public AudioStreamDesc getClientASBD() {
        return clientASBD;
    }

    public AudioStreamDesc getSrcASBD() {
        return srcASBD;
    }

    public boolean isOverMaxCache(int nRequest) {
        // Example: with capacity 44100, a request for 50000 bytes can never be satisfied from the
        // cache and returns true.
        return clientBuffer.capacity() < nRequest;
    }

    public int getCurrentDataSize(){
        lock.lock();
        try {
            return cacheByte;
        }finally {
            lock.unlock();
        }
    }

    private int getFromClient(ByteBuffer dst,int nLen){
        lock.lock();
        int ctLen = 0;
        try {
            // In write mode the position is the fill level, so no more than the cached bytes are
            // copied.
            ctLen = Math.min(nLen,clientBuffer.position());
        // flip exposes the bytes from the start; compact then moves the unread bytes to the front
        // and restores write mode, keeping the buffer first-in first-out. With 1000 bytes cached
        // and 400 requested, 400 are copied and the position ends at 600.
        clientBuffer.flip();
        for ( int i = 0 ; i < ctLen ; ++i){
            byte temp = clientBuffer.get();
            dst.put(temp);
            }
            clientBuffer.compact();
            cacheByte -= ctLen;
        }finally {
            lock.unlock();
        }
        return ctLen;
    }


    final boolean pushToClient(ByteBuffer buffer,int bufferSize){
        lock.lock();
        try {
            // All or nothing: if the free space is short, nothing is copied and false lets the
            // caller retry later.
            if(clientBuffer.remaining() >=  bufferSize){
                clientBuffer.put(buffer);
                // cacheByte grows by bufferSize, while put copies all of the source's remaining
                // bytes, so the two must match.
                cacheByte += bufferSize;
                return true;
            }
        }catch (RuntimeException e){
           Log.e("put Failed",e.toString());
           return true;
        }finally {
            lock.unlock();
        }
        return false;
    }

    private boolean isNeedResample() {
        // A different rate or channel count, or a source encoding other than 16-bit PCM, routes
        // data through the resampler.
        return (srcASBD.sampleRate != clientASBD.sampleRate) || (srcASBD.pcmEncoding != AudioFormat.ENCODING_PCM_16BIT) || (srcASBD.channelCount != clientASBD.channelCount);
    }

    private boolean configResample(int nSampleBuffer) {
        // Code 3 is sent for a float source and 1 for anything else.
        int format = ( srcASBD.pcmEncoding == AudioFormat.ENCODING_PCM_FLOAT ) ? 3 : 1;
        resample = new RMFFResample(nSampleBuffer,srcASBD.channelCount,srcASBD.sampleRate, format,bufferMaxSize);
        // Both work buffers get the larger of the native output size and bufferMaxSize.
        int nSize = Math.max(resample.getOutBufferSize(),bufferMaxSize);
        resampleTempBuffer = ByteBuffer.allocate(nSize);
        resampleTempBuffer.clear();
        resampeInBuffer = ByteBuffer.allocate(nSize);
        resampeInBuffer.clear();
        return resample.handle != 0L;
    }

    public void closeFile() {
        // Only the first call made while the thread runs does the shutdown.
        if (bRun && !bQuite){
            bQuite = true;
            // Polls every 10 ms until bRun is cleared, so the codec is released only after the
            // decode thread stops using it.
            while (bRun) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Log.d("Sleep failed",TAG);
                }
            }
            if (mediaDecode != null){
                try {
                    mediaDecode.release();
                    mediaDecode = null;
                }catch (RuntimeException e){
                    Log.e("Close mediaDecode failed",e.getLocalizedMessage());
                }
            }
            if (mediaExtractor != null){
                mediaExtractor.release();
                mediaExtractor = null;
            }
            Log.d(TAG,"Close succeed!\uD83E\uDD14");
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Makes an uncollected, unclosed file stop its thread and release its codec when it is
        // collected.
        closeFile();
    }


    /**
     * 读取一定数量 音频数据帧
     * @param maxFrameCount 最大帧数量
     * @return 实际读取的帧数, 读取结束时返回 -1
     **/
    public int readPCMBuffer2(ByteBuffer playBuffer,int maxFrameCount) {

        // Clearing the buffer makes the copied bytes start at position 0.
        playBuffer.clear();

        int nNeedSize = clientASBD.bytesPerFrame * maxFrameCount;
        int nCurrentSize = getCurrentDataSize();
        // -1 only once decoding hit the end and the cache is empty.
        if(readEof && nCurrentSize == 0){
            return -1;
        }
        // Before EOF a short cache yields 0 frames and nothing is copied, so callers wait. After
        // EOF the remainder is returned: with 4 bytes per frame and 1024 frames requested, which
        // is 4096 bytes, and 3000 bytes cached, all 3000 are copied and 750 frames are returned.
        if (nNeedSize > nCurrentSize){
            if (readEof && nCurrentSize > 0){
                getFromClient(playBuffer,nCurrentSize);
                return (nCurrentSize / clientASBD.bytesPerFrame);
            }else{
                return  0;
            }
        }else{
            getFromClient(playBuffer,nNeedSize);
            return maxFrameCount;
        }
    }



    /**
     * 定位到样本某一帧
     * @param samplePtr 读取帧
     * @return 当前帧
     **/
    public long seekToFrame(long samplePtr) {
        // Set before the lock is taken, so it is already true while the seek waits for resetLock.
        bSeeking = true;
        resetLock.lock();
        try {
            // A target past the end returns -1, but the finally block still runs.
            if (samplePtr > totalSample()){
                return -1;
            }
            // Frames become microseconds at the client rate: 44100 frames at 44100 Hz gives
            // 1,000,000 µs. Multiplying before dividing keeps precision.
            long seekUS = samplePtr * 1000 * 1000 / clientASBD.sampleRate;
            long elapsed = System.currentTimeMillis();
            mediaExtractor.seekTo(seekUS,MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            elapsed = System.currentTimeMillis() - elapsed;
            Log.e(TAG,String.format("Seek Us MS %d",elapsed));
            // Cached output and the decoder's queued buffers come from the old position, so both
            // are discarded.
            lock.lock();
            try {
                cacheByte = 0;
                clientBuffer.clear();
            } finally {
                lock.unlock();
            }
            mediaDecode.flush();
            // Converts the extractor's landing time back to frames and stores the gap to the
            // target. With a target of 50000, a landing at 1,000,000 µs and a rate of 44100 Hz,
            // 5900 frames are to be dropped.
            long hasDrop = samplePtr - mediaExtractor.getSampleTime() * clientASBD.sampleRate / 1000 / 1000;
            mDropSample = (hasDrop >= 0) ? hasDrop : 0L;
            return samplePtr;
        }finally {
            bSeeking = false;
            resetLock.unlock();
        }
    }

    /**
     * 返回文件的 时长US
     * @return 时长US
     **/
    public long durationUS() {
        return (bSucceed) ? audioFormat.getLong(MediaFormat.KEY_DURATION) : 0;
    }

    /**
     * 返回文件的 时长 frame
     * @return 时长frame
     **/
    public long totalSample() {
        if (bSucceed) {
            try {
                // Example: 3,000,000 µs at 44100 Hz gives 132300 frames.
                return durationUS() * clientASBD.sampleRate / 1000 / 1000;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public int getMaxCache(){
        return clientBuffer.capacity();
    }

    public boolean isReadEof() {
        return readEof;
    }

    /**
     * 返回文件是否打开成功
     * @return 打开失败 或者 成功
     **/
    public boolean isOpen() {
        return bSucceed;
    }

    public void setClientASBD(AudioStreamDesc clientASBD) {
        // Replaces the target format only; the resample decision and buffers set up by
        // createWithFile stay as they were.
        this.clientASBD = clientASBD;
    }
}
