/*
 * Edits reverb parameters through nine seek bars and a preset list. The list always holds Close at
 * 0, Custom at 1 and the built-in PRESETS from index 2, and selectPreset, setCurInfo and
 * setReverbParam all depend on that offset. currentInfo is the active setting, or null for off.
 * Any slider edit is written into the single static CUSTOM_PRESET object shared by every instance;
 * when a built-in preset is selected, the edit is first seeded from it. Changes reach the
 * ReverbListener, while setCurInfo syncs the view from outside without notifying.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import app.ralletia.TaggedHolder;

import listeners.ReverbListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.Detail_SeekBar;
import com.midatia.ezaudiocut_mt_android.ui.common.OnSeekChangeListener;

import java.util.ArrayList;
import java.util.List;

public class RMReverbSettingView extends FrameLayout {
    /**
     * Built-in presets. PRESET_TITLES must list their titles in the same order and length, because
     * getPresetTitleRes looks titles up by the preset's index.
     */
    public static final RMReverbFilterInfo[] PRESETS = RMVolPanInfo.getReverbPresets();
    /**
     * One shared object that setReverbParam modifies in place, so every instance, and any listener
     * holding it, sees the latest edits.
     */
    public static final RMReverbFilterInfo CUSTOM_PRESET = RMVolPanInfo.getUserDefaultReverb();

    public static final int[] PRESET_TITLES = {
        R.string.Reverb_Vocal_I,
        R.string.Reverb_Vocal_II,
        R.string.Reverb_Bathroom,
        R.string.Reverb_Small_Room_Bright,
        R.string.Reverb_Small_Room_Dark,
        R.string.Reverb_Medium_Room,
        R.string.Reverb_Large_Room,
        R.string.Reverb_Church_Hall,
        R.string.Reverb_Cathedral,
    };

    public Detail_SeekBar roomSizeBar;
    public Detail_SeekBar preDelayBar;
    public Detail_SeekBar reverberanceBar;
    public Detail_SeekBar hfDampingBar;
    public Detail_SeekBar toneLowBar;
    public Detail_SeekBar toneHighBar;
    public Detail_SeekBar wetGainBar;
    public Detail_SeekBar dryGainBar;
    public Detail_SeekBar stereoWidthBar;
    public FilterPresetView presetView;

    /**
     * Null means reverb is off. It starts null, so the constructor shows the Close entry with the
     * controls disabled.
     */
    public RMReverbFilterInfo currentInfo;
    public View coverView;
    public ImageButton closeButton;
    public ReverbListener listener;

    public RMReverbSettingView(Context context) {
        super(context);
        initView(context);
    }

    public RMReverbSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMReverbSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_setting_reverb, this, true);

        // One listener serves all nine bars; the tag set on each bar, 0 through 8, is what
        // setReverbParam switches on to pick the field.
        OnSeekChangeListener seekBarListener = (seekBar, value) -> setReverbParam(this, (Integer) seekBar.getTag(), value);

        closeButton = findViewById(R.id.closeID);
        coverView = findViewById(R.id.coverViewID);

        roomSizeBar = findViewById(R.id.roomSize);
        roomSizeBar.titleView.setText("0.0");
        roomSizeBar.detailView.setText(R.string.Reverb_RoomSize);
        // Bar ranges: room size, reverberance, damping, both tones and stereo width run 0..100,
        // pre-delay runs 0..200, and the wet and dry gains run -20..10.
        roomSizeBar.seekBar.setMaxValue(100);
        roomSizeBar.seekBar.setMinValue(0);
        roomSizeBar.seekBar.setTag(0);
        roomSizeBar.seekBar.setShowZeroMark(false);
        roomSizeBar.seekBar.setListenor(seekBarListener);

        preDelayBar = findViewById(R.id.preDealy);
        preDelayBar.titleView.setText("0.0");
        preDelayBar.detailView.setText(R.string.Reverb_Delay);
        preDelayBar.seekBar.setMaxValue(200);
        preDelayBar.seekBar.setMinValue(0);
        preDelayBar.seekBar.setTag(1);
        preDelayBar.seekBar.setShowZeroMark(false);
        preDelayBar.seekBar.setListenor(seekBarListener);

        reverberanceBar = findViewById(R.id.reverberrance);
        reverberanceBar.titleView.setText("0.0");
        reverberanceBar.detailView.setText(R.string.Reverb_Reverberance);
        reverberanceBar.seekBar.setMaxValue(100);
        reverberanceBar.seekBar.setMinValue(0);
        reverberanceBar.seekBar.setTag(2);
        reverberanceBar.seekBar.setShowZeroMark(false);
        reverberanceBar.seekBar.setListenor(seekBarListener);

        hfDampingBar = findViewById(R.id.hfDamping);
        hfDampingBar.titleView.setText("0.0");
        hfDampingBar.detailView.setText(R.string.Reverb_HfDamping);
        hfDampingBar.seekBar.setMaxValue(100);
        hfDampingBar.seekBar.setMinValue(0);
        hfDampingBar.seekBar.setTag(3);
        hfDampingBar.seekBar.setShowZeroMark(false);
        hfDampingBar.seekBar.setListenor(seekBarListener);

        toneLowBar = findViewById(R.id.toneLow);
        toneLowBar.titleView.setText("0.0");
        toneLowBar.detailView.setText(R.string.Reverb_ToneLow);
        toneLowBar.seekBar.setMaxValue(100);
        toneLowBar.seekBar.setMinValue(0);
        toneLowBar.seekBar.setTag(4);
        toneLowBar.seekBar.setShowZeroMark(false);
        toneLowBar.seekBar.setListenor(seekBarListener);

        toneHighBar = findViewById(R.id.toneHigh);
        toneHighBar.detailView.setText(R.string.Reverb_ToneHigh);
        toneHighBar.seekBar.setMaxValue(100);
        toneHighBar.seekBar.setMinValue(0);
        toneHighBar.seekBar.setTag(5);
        toneHighBar.seekBar.setShowZeroMark(false);
        toneHighBar.seekBar.setListenor(seekBarListener);

        wetGainBar = findViewById(R.id.wetgain);
        wetGainBar.titleView.setText("0.0");
        wetGainBar.detailView.setText(R.string.Reverb_WetGain);
        wetGainBar.seekBar.setMaxValue(10);
        wetGainBar.seekBar.setMinValue(-20);
        wetGainBar.seekBar.setTag(6);
        wetGainBar.seekBar.setShowZeroMark(false);
        wetGainBar.seekBar.setListenor(seekBarListener);

        dryGainBar = findViewById(R.id.drygain);
        dryGainBar.titleView.setText("0.0");
        dryGainBar.detailView.setText(R.string.Reverb_DryGain);
        dryGainBar.seekBar.setMaxValue(10);
        dryGainBar.seekBar.setMinValue(-20);
        dryGainBar.seekBar.setTag(7);
        dryGainBar.seekBar.setShowZeroMark(false);
        dryGainBar.seekBar.setListenor(seekBarListener);

        stereoWidthBar = findViewById(R.id.strereoWidth);
        stereoWidthBar.titleView.setText("0.0");
        stereoWidthBar.detailView.setText(R.string.Reverb_StereoWidth);
        stereoWidthBar.seekBar.setMaxValue(100);
        stereoWidthBar.seekBar.setMinValue(0);
        stereoWidthBar.seekBar.setTag(8);
        stereoWidthBar.seekBar.setShowZeroMark(false);
        stereoWidthBar.seekBar.setListenor(seekBarListener);

        presetView = findViewById(R.id.presetViewID);
        // Close and Custom are added before the preset titles, so list positions match the index
        // offsets used elsewhere.
        List<String> data = new ArrayList<>();
        data.add(getContext().getString(R.string.close));
        data.add(getContext().getString(R.string.custom));

        data.size();
        for (int title : PRESET_TITLES) {
            data.add(getContext().getString(title));
        }

        presetView.setData(data);

        // Any preset-listener kind but 18 (the EQ's) is the reverb's for ViewClickDispatcher kind 15.
        presetView.listener = new TaggedHolder(19, this);

        // currentInfo is still null at this point, so this selects index 0 and dims the controls.
        setCurInfo(currentInfo);
    }

    /**
     * Index 4, for example, selects PRESETS[2]. An index past the end of PRESETS leaves
     * currentInfo unchanged, but the controls and listener are still updated from it. The listener
     * gets null when Close is picked.
     */
    public static void selectPreset(RMReverbSettingView view, int index) {
        if (index == 0) {
            view.currentInfo = null;
        } else if (index == 1) {
            view.currentInfo = CUSTOM_PRESET;
        } else {
            index -= 2;
            if (index >= 0 && index < PRESETS.length) {
                view.currentInfo = PRESETS[index];
            }
        }
        if (view.currentInfo == null) {
            view.setControlsEnabled(false);
        } else {
            view.setControlsEnabled(true);
            view.setProgress(view.currentInfo);
        }
        if (view.listener != null) {
            view.listener.onReverbChanged(view.currentInfo);
        }
    }

    /**
     * Matches by ID rather than identity and checks the custom preset first. It returns the Close
     * title for null or an unknown ID; an info with the same ID as PRESETS[3] gets
     * PRESET_TITLES[3].
     */
    public static int getPresetTitleRes(RMReverbFilterInfo info) {
        int currentIndex = 0;
        if (info != null) {
            if (info.ID.equals(CUSTOM_PRESET.ID)) {
                return R.string.custom;
            }
            for (RMReverbFilterInfo preset : PRESETS) {
                if (preset.ID.equals(info.ID)) {
                    return PRESET_TITLES[currentIndex];
                }
                currentIndex++;
            }
        }
        return R.string.close;
    }

    /**
     * Pushes every field of the given info into its bar, cast to float. It neither sets
     * currentInfo nor notifies the listener.
     */
    private void setProgress(RMReverbFilterInfo info) {
        roomSizeBar.setProgress((float) info.mRoomSize);
        preDelayBar.setProgress((float) info.mPreDelay);
        reverberanceBar.setProgress((float) info.mReverberance);
        hfDampingBar.setProgress((float) info.mHfDamping);
        toneLowBar.setProgress((float) info.mToneLow);
        toneHighBar.setProgress((float) info.mToneHigh);
        wetGainBar.setProgress((float) info.mWetGain);
        dryGainBar.setProgress((float) info.mDryGain);
        stereoWidthBar.setProgress((float) info.mStereoWidth);
    }

    /**
     * progress is the new value of the bar with the given tag. The edit always lands in
     * CUSTOM_PRESET, never in a built-in preset.
     */
    public static void setReverbParam(RMReverbSettingView view, int tag, float progress) {
        int idx = view.presetView.getSelectIndex();

        RMReverbFilterInfo updateInfo;
        updateInfo = CUSTOM_PRESET;

        // Editing a built-in preset switches to the custom preset seeded with its values
        if (idx >= 2) {
            // Moving room size to 40 while a built-in preset is selected first copies all of
            // currentInfo into the custom preset, then sets room size to 40 and moves the list
            // selection to Custom. currentInfo itself is not reassigned here.
            updateInfo.copyValueFrom(view.currentInfo);
            view.presetView.setSelectIndex(1);
            view.presetView.recyclerView.scrollToPosition(0);
        }
        // An unknown tag changes no field, but the bars are still refreshed and the listener is
        // still called.
        switch (tag) {
            case 0:
                updateInfo.mRoomSize = progress;
                break;
            case 1:
                updateInfo.mPreDelay = progress;
                break;
            case 2:
                updateInfo.mReverberance = progress;
                break;
            case 3:
                updateInfo.mHfDamping = progress;
                break;
            case 4:
                updateInfo.mToneLow = progress;
                break;
            case 5:
                updateInfo.mToneHigh = progress;
                break;
            case 6:
                updateInfo.mWetGain = progress;
                break;
            case 7:
                updateInfo.mDryGain = progress;
                break;
            case 8:
                updateInfo.mStereoWidth = progress;
                break;
            default:
                break;
        }
        // Re-syncs all nine bars, so after a switch from a built-in preset the other bars show the
        // copied values.
        view.setProgress(updateInfo);
        if (view.listener != null) {
            view.listener.onReverbChanged(updateInfo);
        }
    }

    /**
     * The preset list is left as it is; only the nine bars are dimmed to 0.4 alpha, and the cover
     * view is shown over the controls when disabled.
     */
    public final void setControlsEnabled(boolean enabled) {
        float alpha;
        if (enabled) {
            coverView.setVisibility(GONE);
            alpha = 1.0f;
        } else {
            coverView.setVisibility(VISIBLE);
            alpha = 0.4f;
        }

        roomSizeBar.setAlpha(alpha);
        preDelayBar.setAlpha(alpha);
        reverberanceBar.setAlpha(alpha);
        hfDampingBar.setAlpha(alpha);
        toneLowBar.setAlpha(alpha);
        toneHighBar.setAlpha(alpha);
        wetGainBar.setAlpha(alpha);
        dryGainBar.setAlpha(alpha);
        stereoWidthBar.setAlpha(alpha);
    }

    /**
     * Syncs the list and bars to an info supplied from outside, without calling the listener.
     * PRESETS[0] gives index 2 and PRESETS[5] gives 7. An ID that matches neither Custom nor a
     * preset selects index 0, while currentInfo still holds the info and the controls stay enabled
     * showing its values.
     */
    public void setCurInfo(RMReverbFilterInfo info) {
        currentInfo = info;
        int idx = 0;
        if (currentInfo != null) {
            if (currentInfo.ID.equals(CUSTOM_PRESET.ID)) {
                idx = 1;
            } else {
                idx = 2;
                boolean found = false;
                for (RMReverbFilterInfo preset : PRESETS) {
                    if (preset.ID.equals(currentInfo.ID)) {
                        found = true;
                        break;
                    }
                    idx++;
                }
                if (!found) {
                    idx = 0;
                }
            }
        }

        presetView.setSelectIndex(idx);
        presetView.recyclerView.scrollToPosition(idx);

        if (currentInfo == null) {
            setControlsEnabled(false);
        } else {
            setControlsEnabled(true);
            setProgress(currentInfo);
        }
    }

    /**
     * Reads the title from the preset view's selection rather than from currentInfo.
     */
    public String getCurPresetTitle() {
        return presetView.getSelTitle();
    }

    public void setListener(ReverbListener listener) {
        this.listener = listener;
    }
}
