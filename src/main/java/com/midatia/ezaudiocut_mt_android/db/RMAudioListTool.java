/*
 * Registers a saved audio file as a row in t_audiolist and builds its readable format summary.
 * saveFileToList derives the row id from the file path and fills a new model. It then calls
 * updateQualityFormatIfNeed, which probes the file through RMFFpegMediInfo and writes the summary
 * into locationString, and finally inserts the row through RMAudioListModelDAO.
 */
package com.midatia.ezaudiocut_mt_android.db;

import app.audio.source.OperationType;

import android.content.Context;

import com.midatia.core.ffmpeg.RMFFpegMediInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;

import java.io.File;

public class RMAudioListTool {

    Context          mContext;
    RMAudioListModelDAO modelDAO;
    /**
     * Assigned before the insert, so getLastModel returns this model even when addModel then
     * returns false. It stays null until a path passes the checks.
     */
    private RMAudioListModel lastModel;
    public RMAudioListTool(Context context) {
        this.mContext = context;
        modelDAO =new RMAudioListModelDAO(context);
    }
    public RMAudioListModel getLastModel() {
        return lastModel;
    }

    /**
     * For example, "/data/audio/ab12.m4a" gives the uuid "ab12". The method returns false when the
     * path has no "/" or no ".", or when the name between them is empty, as in "/data/.m4a".
     */
    public boolean saveFileToList(String audioName, String customName, String format, long duration, OperationType streamDesc){
        File audioFileInfo = new File(audioName);
        int index1= audioName.lastIndexOf("/");
        int index2= audioName.lastIndexOf(".");
        if(index1<0||index2<0){
            return false;
        }
        String itemUUID = audioName.substring(index1+1, index2);
        if(itemUUID.length() <=0){
            return false;
        }
        RMAudioListModel model =new RMAudioListModel();
        model.setUuid(itemUUID);
        model.setFileName(customName);
        model.setDuration(duration);
        model.setFileSize(audioFileInfo.length());
        model.setFileType(format);
        model.setSouceType(streamDesc.code);
        lastModel = model;
        // Must run after uuid, fileType, duration and size are set, because it rebuilds the file
        // path and the fallback bitrate from them.
        updateQualityFormatIfNeed(model);
        return modelDAO.addModel(model);
    }

    /**
     * Static and idempotent: it changes only locationString in memory, so the caller must save the
     * model afterwards. A failed probe leaves the field empty, and the next call tries again.
     */
    public static void   updateQualityFormatIfNeed(RMAudioListModel audioListModel){
        String detail = audioListModel.getLocationString();
        if(null != detail &&  detail.length() >0){ //已经解析过
            return ;
        }
        EZAudioCutMTAPP  appDelegate = EZAudioCutMTAPP.instance;
        RMFFpegMediInfo mediInfo = RMFFpegMediInfo.getAudioInfo(appDelegate.storage.getAudioDir() + "/" + audioListModel.getUuid() + "." + audioListModel.getFileType());
        if(mediInfo ==null){
            return; // 解析失败！！！
        }
        String channelName = appDelegate.getString(R.string.audio_channel_mono);
        String channelnameStereo = appDelegate.getString(R.string.audio_channel_stereo);
        // Any channel count other than 1 gets the stereo label.
        if(mediInfo.channel  != 1){
            channelName = channelnameStereo;
        }
        String samperRateString = String.format("%d", mediInfo.samplrate);
        String bitrateString = "";
        // Worked example: 1,000,000 bytes over 60,000 ms gives 8,000,000 bits / 60 s = 133,333
        // bps, which rounds to "133Kbps".
        if(mediInfo.bitrate == 0) { //未返回码率时，用文件大小和时长自己计算
            long duration = audioListModel.getDuration();
            int bitrate  = 0;
            if (duration > 0) {
                bitrate = (int) (audioListModel.getFileSize() * 8 / (duration / 1000.0));
            }
            int bitratei = Math.round(bitrate/1000.0f);
            bitrateString = String.format("%dKbps",bitratei);
        }else if(audioListModel.getFileType().equalsIgnoreCase("wav")){
            int bitCount = mediInfo.samplrate * mediInfo.channel *16;
            bitrateString = String.format("%dKbps", bitCount/1000);
        }else {
            bitrateString = String.format("%dKbps",mediInfo.bitrate/1000);
        }

        // Parts are joined by three spaces, for example "44100   128Kbps   " followed by the
        // channel label.
        detail = samperRateString+"   "+bitrateString +"   "+channelName;
        audioListModel.setLocationString(detail);

    }

}
