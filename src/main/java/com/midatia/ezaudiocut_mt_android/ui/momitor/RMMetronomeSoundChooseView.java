/*
 * List for choosing a metronome sound, backed by a SimpleListAdapter and an item-click callback
 * that are both handed this view. The selected index starts from the saved "MetronomeType"
 * setting. That setting is one-based, while selectedIndex is zero-based. The listener and index
 * are public fields that code holding this view can read and change.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import com.midatia.ezaudiocut_mt_android.ui.common.PageAdapter;

import callbacks.ItemClickCallback;

import listeners.OnSoundChangeListener;

public class RMMetronomeSoundChooseView extends FrameLayout {

    public Context context;
    /**
     * Field initializers run before the constructor body, so this reads the preferences before
     * initView; it needs no child views.
     */
    public int selectedIndex = getIndexFromSetting();
    public ListView soundListView ;
    public PageAdapter adapter;

    /**
     * Fourteen sound numbers; voiceValues[i] equals i + 1, the same offset that
     * getIndexFromSetting removes.
     */
    public static final Integer[] voiceValues = new Integer[]{1, 2, 3, 4, 5, 6, 7,8,9,10,11,12,13,14};

    public OnSoundChangeListener soundChangeListener;
    public RMMetronomeSoundChooseView(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronomeSoundChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMetronomeSoundChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context  = context;
        LayoutInflater.from(context).inflate(R.layout.view_metronome_sound_choose, this, true);
        soundListView  = findViewById(R.id.listViewID);
        // The adapter is given this view, so it is created after the field initializers have set
        // selectedIndex.
        adapter = new PageAdapter(this, 5);
        soundListView.setAdapter(adapter);
        soundListView.setOnItemClickListener(new ItemClickCallback(6,this));

    }

    private int getIndexFromSetting() {
        SharedPreferences prefs = SettingsHolder.instance.preferences;
        // The stored type is one-based: the default 1 gives index 0, a stored 5 gives index 4, and
        // a stored 0 would give -1.
        return prefs.getInt( "MetronomeType", 1) - 1 ;
    }

    public String getVoiceTiltle() {
        return getContext().getString(R.string.metronome_voice);
    }

    public void setOnSoundChangeListener(OnSoundChangeListener  listener) {
        this.soundChangeListener  = listener;

    }
}
