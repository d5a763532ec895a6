/*
 * Builds the monitor settings panel: a segmented control switches between a microphone settings
 * subview and a metronome settings subview. Each control is restored from the shared preferences
 * in SettingsHolder when the view is created. initViews runs from every constructor: it inflates
 * the layout, reads each stored value into its control, and only then attaches the listeners. The
 * helper methods later rewrite single labels (device names, time signature, voice) from
 * preferences or from the caller. hasHeadphoneOutput decides whether the monitor-output switch may
 * start switched on.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import app.audio.ui.CheckedChangeDispatcher;

import app.clip.NoiseSampleStore;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.SeekBarListener;
import com.midatia.ezaudiocut_mt_android.ui.common.CheckListener;
import com.midatia.ezaudiocut_mt_android.ui.common.DialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.common.EffectPanel;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import monitor.ClickListener;
import monitor.CheckedChangeListener;

import info.hoang8f.android.segmented.SegmentedGroup;


public class RMMonitorView extends FrameLayout {
    /**
     * Child views found by id in initViews; they stay null until the layout is inflated, and each
     * must exist in view_monitor or the calls on it in initViews fail.
     */
    public MicSettingView micSettingView;
    public MetronomeSettingView metronomeSettingView;
    public SegmentedGroup segmentedGroup;

    public RMMonitorView(Context context) {
        super(context);
        initViews(context);
    }

    public RMMonitorView(Context context,AttributeSet attrs){
        super(context,attrs);
        initViews(context);
    }

    public RMMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        initViews(context);
    }

    /** 获取监听MicSettingView的UI事件设置 **/
    public MicSettingView getMicSettingView(){ return this.micSettingView; }
    /** 获取监听MetronomeSettingView的UI事件设置 **/
    public MetronomeSettingView getMetronomeSettingView(){ return this.metronomeSettingView; }
    /** 获取RMMonitorNavView的UI事件设置 **/
    public RMMonitorNavView getNavView(){ return (RMMonitorNavView) getTag(); }

    /**
     * Every constructor calls this once, and it must run before the other methods here, because
     * they all read the fields it sets.
     */
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_monitor, this, true);//绑定layout布局文件
        this.segmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedControl);
        this.micSettingView = (MicSettingView) findViewById(R.id.micViewID);
        this.metronomeSettingView = (MetronomeSettingView) findViewById(R.id.metronViewID);
        //初始化MicSettingView and MetronomeSettingView
        int mtSettingIndex = SettingsHolder.instance.preferences.getInt("MTSettingIndex", 0);
        // A stored index outside 0..2 falls back to 0; for example a stored 7 becomes 0 and the
        // mic tab is shown.
        Integer index = 0;
        if(mtSettingIndex >= 0 && mtSettingIndex <= 2) index = mtSettingIndex;
        int checkedId = R.id.micSettingID;
        // Only index 1 selects the tempo tab and swaps the visibility of the two subviews; 0 and 2
        // both keep the mic tab checked with the layout's default visibility.
        if(index == 1){
            checkedId = R.id.tempoSettingID;
            this.micSettingView.setVisibility(View.INVISIBLE);
            this.metronomeSettingView.setVisibility(View.VISIBLE);
        }
        // The tab is checked before the listener is attached, so this restore is not reported to
        // CheckedChangeDispatcher.
        segmentedGroup.check(checkedId);
        segmentedGroup.setOnCheckedChangeListener(new CheckedChangeDispatcher(5,this));

        //MicSetting
        int delayMS = SettingsHolder.instance.preferences.getInt("DeviceRecSystemDelayMS", 0);
        // Restores the stored recording delay in milliseconds, default 0, before listening for
        // changes.
        micSettingView.timeSlider.setMS(delayMS);
        micSettingView.timeSlider.setOnValueChange(new SeekBarListener(this,6));

        boolean micphoneOut = SettingsHolder.instance.preferences.getBoolean("isMicphoneOut", false);
        // Even when monitoring was saved as on, the switch starts off if no headphone-type output
        // is connected; the stored preference itself is not changed here.
        if(!hasHeadphoneOutput(this.getContext())) micphoneOut = false;
        micSettingView.monitorView.deviceSwitch.switchView.setChecked(micphoneOut);
        micSettingView.monitorView.deviceSwitch.switchView.setOnCheckedChangeListener(new CheckedChangeListener(this,0));
        float micphoneGainDB = SettingsHolder.instance.preferences.getFloat("micphoneGainDB", 0.0f);
        // The slider works in progress units, so the stored decibel gain is converted with
        // NoiseSampleStore.dbToGain, while the label shows the decibel value itself.
        float gainValue = NoiseSampleStore.dbToGain(micphoneGainDB);
        // The device label gets only its title here; setMicDeviceName appends the name later.
        String title = this.getContext().getString(R.string.inputdevice) + ": ";
        micSettingView.monitorView.titleView.setText(title);
        micSettingView.monitorView.volumeSlider.slider.setProgress(gainValue);
        title = this.getContext().getString(R.string.inputgain) + ": ";
        micSettingView.monitorView.volumeSlider.titleView.setText(new StringBuilder(title).append(formatGain(micphoneGainDB)).toString());
        // The same title string is handed to EffectPanel together with this view and the code 1.
        micSettingView.monitorView.volumeSlider.slider.setListener(new EffectPanel(this,1,title));
        title = this.getContext().getString(R.string.monitor_device) + ": ";
        micSettingView.monitorView.deviceSwitch.titleView.setTextSize(14.0f);
        micSettingView.monitorView.deviceSwitch.titleView.setText(title);
        // Loop play defaults to on when it was never saved, unlike the other switches here, which
        // default to off.
        boolean loopPlay = SettingsHolder.instance.preferences.getBoolean("isMTLoopPlay", true);
        micSettingView.loopPlaySwitch.switchView.setChecked(loopPlay);
        micSettingView.loopPlaySwitch.switchView.setOnCheckedChangeListener(new CheckListener(1));
        micSettingView.simulatorView.setLisener(new DialogBuilder(2,this));

        //TempoSetting
        boolean isEnableMetronome = SettingsHolder.instance.preferences.getBoolean("isMetronomeEnable", false);
        // The metronome switches are restored from preferences before their listeners are set, so
        // the restore does not trigger them.
        metronomeSettingView.enableMetronomeSwitch.switchView.setChecked(isEnableMetronome);
        metronomeSettingView.enableMetronomeSwitch.switchView.setOnCheckedChangeListener(new CheckedChangeListener(this,1));
        boolean isMetronomeEnableRec = SettingsHolder.instance.preferences.getBoolean("isMetronomeEnableOnlyRec", false);
        metronomeSettingView.onlyRecordSwitch.switchView.setChecked(isMetronomeEnableRec);
        metronomeSettingView.onlyRecordSwitch.switchView.setOnCheckedChangeListener(new CheckedChangeListener(this,2));
        // The three selector rows share the ClickListener type and are told apart by the codes 2,
        // 0 and 1 passed with this view.
        metronomeSettingView.speedCell.setOnClickListener(new ClickListener(this,2));
        metronomeSettingView.soundCell.setOnClickListener(new ClickListener(this,0));
        metronomeSettingView.beatCell.setOnClickListener(new ClickListener(this,1));
        float gaindb = SettingsHolder.instance.preferences.getFloat("MetronomeGainDB", 0.0f);
        float metronomeGainValue = NoiseSampleStore.dbToGain(gaindb);
        metronomeSettingView.volumeSlider.slider.setProgress(metronomeGainValue);
        metronomeSettingView.volumeSlider.slider.setListener(new EffectPanel(this,2,null));
        // The BPM text comes from SettingsHolder.getTempoBpm, not from a direct preference read
        // like the other values.
        String bpm = SettingsHolder.instance.getMetronomeBPM().toString();
        metronomeSettingView.speedCell.detailView.setText(bpm);
        // The signature and voice labels are filled by the same update methods that other code can
        // call again after a change.
        updateMetronomeBeat();
        updateMetronomeVoice();
    }

    /**
     * Prefixes a space, and an explicit plus sign for zero or positive values, and keeps one
     * decimal: 3.0 gives " +3.0dB", 0 gives " +0.0dB" and -2.5 gives " -2.5dB"; String.format uses
     * the default locale, so the decimal separator can vary.
     */
    public static String formatGain(float gainDB) {
        if(gainDB >= 0.0f) return " " + String.format("+%.1fdB", gainDB);
        else return " " + String.format("%.1fdB", gainDB);
    }

    /**
     * 音頻設定 MicSetting所選 入力デバイス
     * @param device_name 設定入力デバイス名称
     */
    public void setMicDeviceName(String device_name){
        // Replaces the whole label, so the title prefix set in initViews is rebuilt on every call.
        String text = this.getContext().getString(R.string.inputdevice) + ": " + device_name;
        this.micSettingView.monitorView.titleView.setText(text);
    }

    /**
     * 音頻設定 MicSetting所選 出力デバイス
     * @param device_name 設定出力デバイス名称
     */
    public void setOutputDeviceName(String device_name){
        String text = this.getContext().getString(R.string.monitor_device) + ": " + device_name;
        this.micSettingView.monitorView.deviceSwitch.titleView.setText(text);
    }

    /**
     * 検索監視(モニター)デバイス
     * @param context Context
     */
    public static boolean hasHeadphoneOutput(Context context) {
        // Returns false, rather than throwing, when the audio service is unavailable.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return false;

        AudioDeviceInfo[] outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // Returns true on the first output of a wired, Bluetooth, USB, HDMI, IP or line type;
        // built-in speaker and earpiece types are not in the list, so a phone with nothing
        // attached returns false.
        for (AudioDeviceInfo device : outputDevices) {
            if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET ||
                device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE ||
                device.getType() == AudioDeviceInfo.TYPE_HDMI ||
                device.getType() == AudioDeviceInfo.TYPE_HDMI_ARC ||
                device.getType() == AudioDeviceInfo.TYPE_IP ||
                device.getType() == AudioDeviceInfo.TYPE_LINE_DIGITAL ||
                device.getType() == AudioDeviceInfo.TYPE_LINE_ANALOG) {
                return true ;
            }
        }
        return false ;
    }

    /** 拍号设置字段 **/
    public final void updateMetronomeBeat(){
        // Beats per bar and note value both default to 4, so an unset signature reads "4/4".
        Integer beat = SettingsHolder.instance.preferences.getInt("MetronoTypeB", 4);
        Integer note = SettingsHolder.instance.preferences.getInt("MetronoTypeC", 4);
        String signal = beat.toString() + "/" + note.toString();
        metronomeSettingView.beatCell.detailView.setText(signal);
    }

    /** 节拍播报设置字段 **/
    public final void updateMetronomeVoice(){
        // Appends the stored type number, default 1, to the metronome_voice label; type 2 shows
        // that label followed by "2".
        int metronomeType = SettingsHolder.instance.preferences.getInt("MetronomeType", 1);
        String voiceTest = this.getContext().getString(R.string.metronome_voice) +
                String.format("%d",metronomeType);
        metronomeSettingView.soundCell.detailView.setText(voiceTest);
    }
}
