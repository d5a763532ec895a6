/*
 * Ten-band equalizer panel with a preset list. List row 0 is "close", meaning no EQ, row 1 is
 * "custom", and row j+2 is presetInfos[j], matching the row order that getSettingTitle builds.
 * setCurInfo maps an EQ setting to its row, selects it, dims and covers the sliders when the
 * setting is null, and loads the band gains into the sliders. All bands share one
 * PanActionCallback, code 21, and are told apart by tags 0 to 9; the preset list reports to a
 * TaggedHolder, code 18.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import app.ralletia.TaggedHolder;

import X4.EQListener;
import X4.EQPreset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.Detail_SeekBar;
import com.midatia.ezaudiocut_mt_android.ui.common.OnSeekChangeListener;

import java.util.ArrayList;
import java.util.List;

public class RMEQSettingView extends FrameLayout
{
    /**
     * Static preset table loaded once per class; its order fixes both the list rows and the
     * titleIdFor result.
     */
    public static final RMEQFilterInfo[] presetInfos = RMVolPanInfo.getEQPresets();
    /**
     * Only its nType is read, in titleIdFor, to recognise the custom setting.
     */
    public static final RMEQFilterInfo customInfo = RMVolPanInfo.getUserDefaultEQPreset();
    /**
     * Per-instance counterpart used by setCurInfo; a setting with the same nType selects row 1.
     */
    public final RMEQFilterInfo flatInfo = RMVolPanInfo.getUserDefaultEQPreset();

    /**
     * Null means the equalizer is off, and setCurInfo then selects row 0 and covers the sliders.
     */
    public RMEQFilterInfo curInfo;


    public ImageButton closeButton;

    public Detail_SeekBar band1Bar;
    public Detail_SeekBar band2Bar;
    public Detail_SeekBar band3Bar;
    public Detail_SeekBar band4Bar;
    public Detail_SeekBar band5Bar;
    public Detail_SeekBar band6Bar;
    public Detail_SeekBar band7Bar;
    public Detail_SeekBar band8Bar;
    public Detail_SeekBar band9Bar;
    public Detail_SeekBar band10Bar;

    public ViewGroup sliderGroup;
    public View coverView;

    public FilterPresetView presetView;

    public EQListener listener;

    /**
     * Null or an unmatched type gives R.string.close; a custom type gives R.string.custom; the
     * preset at position k gives EQPreset.titleIds[k+1], so the third preset (k=2) uses
     * titleIds[3].
     */
    public static int titleIdFor(RMEQFilterInfo info)
    {
        int i = 1;
        if (info != null) {
            if (info.nType == customInfo.nType) {
                return R.string.custom;
            } else {
                i = 1;
                for (RMEQFilterInfo presetInfo : presetInfos) {
                    if (presetInfo.nType == info.nType) {
                        return EQPreset.titleIds[i];
                    }
                    i += 1;
                }
            }
        }

        return R.string.close;
    }

    public RMEQSettingView(Context context)
    {
        super(context);
        init(context);
    }

    public RMEQSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMEQSettingView(Context context, AttributeSet attrs, int intstyle) { super(context, attrs, intstyle); init(context); }

    public final void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_filter_setting_eq, this, true);

        sliderGroup = findViewById(R.id.sliderGroupID);
        coverView = findViewById(R.id.coverViewID);
        // The bands' shared listener: the seek bar's tag (0 to 9) picks the band.
        OnSeekChangeListener eqListener = (seekBar, value) -> setBandValue(this, (Integer) seekBar.getTag(), value);

        closeButton = findViewById(R.id.closeID);

        band1Bar = findViewById(R.id.eqBand1);
        // Every band runs from -20 to 20, matching the factor of 20 that setInfoToView uses to
        // turn fractions into dB.
        band1Bar.seekBar.setMinValue(-20);
        band1Bar.seekBar.setMaxValue(20);
        band1Bar.seekBar.setTag(0);
        band1Bar.seekBar.setMarkValue(0.0f);
        band1Bar.seekBar.setShowZeroMark(false);
        band1Bar.seekBar.setListenor(eqListener);

        band2Bar = findViewById(R.id.eqBand2);
        band2Bar.seekBar.setMinValue(-20);
        band2Bar.seekBar.setMaxValue(20);
        band2Bar.seekBar.setTag(1);
        band2Bar.seekBar.setMarkValue(0.0f);
        band2Bar.seekBar.setShowZeroMark(false);
        band2Bar.seekBar.setListenor(eqListener);

        band3Bar = findViewById(R.id.eqBand3);
        band3Bar.seekBar.setMinValue(-20);
        band3Bar.seekBar.setMaxValue(20);
        band3Bar.seekBar.setTag(2);
        band3Bar.seekBar.setMarkValue(0.0f);
        band3Bar.seekBar.setShowZeroMark(false);
        band3Bar.seekBar.setListenor(eqListener);

        band4Bar = findViewById(R.id.eqBand4);
        band4Bar.seekBar.setMinValue(-20);
        band4Bar.seekBar.setMaxValue(20);
        band4Bar.seekBar.setTag(3);
        band4Bar.seekBar.setMarkValue(0.0f);
        band4Bar.seekBar.setShowZeroMark(false);
        band4Bar.seekBar.setListenor(eqListener);

        band5Bar = findViewById(R.id.eqBand5);
        band5Bar.seekBar.setMinValue(-20);
        band5Bar.seekBar.setMaxValue(20);
        band5Bar.seekBar.setTag(4);
        band5Bar.seekBar.setMarkValue(0.0f);
        band5Bar.seekBar.setShowZeroMark(false);
        band5Bar.seekBar.setListenor(eqListener);

        band6Bar = findViewById(R.id.eqBand6);
        band6Bar.seekBar.setMinValue(-20);
        band6Bar.seekBar.setMaxValue(20);
        band6Bar.seekBar.setTag(5);
        band6Bar.seekBar.setMarkValue(0.0f);
        band6Bar.seekBar.setShowZeroMark(false);
        band6Bar.seekBar.setListenor(eqListener);

        band7Bar = findViewById(R.id.eqBand7);
        band7Bar.seekBar.setMinValue(-20);
        band7Bar.seekBar.setMaxValue(20);
        band7Bar.seekBar.setTag(6);
        band7Bar.seekBar.setZeroValue(0.0f);
        band7Bar.seekBar.setShowZeroMark(false);
        band7Bar.seekBar.setListenor(eqListener);

        band8Bar = findViewById(R.id.eqBand8);
        band8Bar.seekBar.setMinValue(-20);
        band8Bar.seekBar.setMaxValue(20);
        band8Bar.seekBar.setTag(7);
        band8Bar.seekBar.setMarkValue(0.0f);
        band8Bar.seekBar.setShowZeroMark(false);
        band8Bar.seekBar.setListenor(eqListener);

        band9Bar = findViewById(R.id.eqBand9);
        band9Bar.seekBar.setMinValue(-20);
        band9Bar.seekBar.setMaxValue(20);
        band9Bar.seekBar.setTag(8);
        band9Bar.seekBar.setMarkValue(0.0f);
        band9Bar.seekBar.setShowZeroMark(false);
        band9Bar.seekBar.setListenor(eqListener);

        band10Bar = findViewById(R.id.eqBand10);
        band10Bar.seekBar.setMinValue(-20);
        band10Bar.seekBar.setMaxValue(20);
        band10Bar.seekBar.setTag(9);
        band10Bar.seekBar.setMarkValue(0.0f);
        band10Bar.seekBar.setShowZeroMark(false);
        band10Bar.seekBar.setListenor(eqListener);

        presetView = findViewById(R.id.presetViewID);
        // Must run before setCurInfo(null) at the end of init, because setCurInfo uses the preset
        // view's adapter, which setData creates.
        presetView.setData(getSettingTitle());
        presetView.listener = new TaggedHolder(18, this);

        band1Bar.detailView.setText(EQPreset.names[0]);
        band2Bar.detailView.setText(EQPreset.names[1]);
        band3Bar.detailView.setText(EQPreset.names[2]);
        band4Bar.detailView.setText(EQPreset.names[3]);
        band5Bar.detailView.setText(EQPreset.names[4]);
        band6Bar.detailView.setText(EQPreset.names[5]);
        band7Bar.detailView.setText(EQPreset.names[6]);
        band8Bar.detailView.setText(EQPreset.names[7]);
        band9Bar.detailView.setText(EQPreset.names[8]);
        band10Bar.detailView.setText(EQPreset.names[9]);
        // The panel starts with the EQ off: row 0 is selected, the sliders are zeroed and covered,
        // and the slider group is at 0.4 alpha.
        setCurInfo(null);
    }

    public String getCurPresetTitle(){
        return presetView.getSelTitle();
    }

    /**
     * Builds the rows in the same order as setCurInfo's indexes: close, custom, then one title per
     * preset. An nType outside 1 to 9 falls back to EQPresetFactory_UserDef, and each title comes
     * from EQPreset.titleIds[filter.index].
     */
    public ArrayList<String> getSettingTitle(){
        ArrayList<String> titles = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        titles.add(getContext().getString(R.string.close));
        titles.add(getContext().getString(R.string.custom));

        for (RMEQFilterInfo info : presetInfos){
            EQPreset filter = EQPreset.EQPresetFactory_UserDef;
            switch (info.nType){
                case 3:
                    filter = EQPreset.EQPresetFactory_Blues;
                    break;
                case 4:
                    filter = EQPreset.EQPresetFactory_Classical;
                    break;
                case 2:
                    filter = EQPreset.EQPresetFactory_Dance;
                    break;
                case 7:
                    filter = EQPreset.EQPresetFactory_Electronic;
                    break;
                case 5:
                    filter = EQPreset.EQPresetFactory_Jazz;
                    break;
                case 6:
                    filter = EQPreset.EQPresetFactory_Slow;
                    break;
                case 1:
                    filter = EQPreset.EQPresetFactory_Pop;
                    break;
                case 8:
                    filter = EQPreset.EQPresetFactory_Rock;
                    break;
                case 9:
                    filter = EQPreset.EQPresetFactory_County;
                    break;
            }
            ids.add(EQPreset.titleIds[filter.index]);
        }

        for (Integer id : ids){
            titles.add(getContext().getString(id));
        }
        return titles;
    }

    /**
     * Example: a setting whose nType matches presetInfos[3] makes i step from 2 to 5, so row 5 is
     * selected. A non-null type that matches neither flatInfo nor any preset keeps row 0, even
     * though its values still reach the sliders.
     */
    public void setCurInfo(RMEQFilterInfo info) {
        curInfo = info;

        float a;
        int selIndex = 0;

        int i = 2;
        if (curInfo != null)
        {
            if(curInfo.nType == flatInfo.nType)
            {
                selIndex = 1;
            }
            else
            {
                for (RMEQFilterInfo info1 : presetInfos)
                {
                    if(info1.nType == curInfo.nType)
                    {
                        selIndex = i;
                        break;
                    }
                    i++;
                }
            }
        }

        presetView.setSelectIndex(selIndex);
        presetView.recyclerView.scrollToPosition(selIndex);
        // An active setting hides the cover and shows the sliders at full alpha; a null one shows
        // the cover and dims them to 0.4.
        if (curInfo != null)
        {
            coverView.setVisibility(View.GONE);
            a = 1.0f;
        }
        else
        {
            a = 0.4f;
            coverView.setVisibility(View.VISIBLE);
        }
        sliderGroup.setAlpha(a);

        setInfoToView(curInfo);
    }


    /**
     * Null zeroes every band. Otherwise each band fraction is multiplied by 20 to give dB, so 0.25
     * shows as 5 dB and -1 shows as -20 dB.
     */
    public void setInfoToView(RMEQFilterInfo info) {
        if (info == null) {
            band1Bar.setProgress(0.0f);
            band2Bar.setProgress(0.0f);
            band3Bar.setProgress(0.0f);
            band4Bar.setProgress(0.0f);
            band5Bar.setProgress(0.0f);
            band6Bar.setProgress(0.0f);
            band7Bar.setProgress(0.0f);
            band8Bar.setProgress(0.0f);
            band9Bar.setProgress(0.0f);
            band10Bar.setProgress(0.0f);
            return;
        }
        // Equal to the slider limit of ±20 set in init, so a fraction of ±1 maps to the ends of
        // the slider.
        int delta = 20;

        band1Bar.setDisplayValue(info.bands[0] * delta, "dB");
        band2Bar.setDisplayValue(info.bands[1] * delta, "dB");
        band3Bar.setDisplayValue(info.bands[2] * delta, "dB");
        band4Bar.setDisplayValue(info.bands[3] * delta, "dB");
        band5Bar.setDisplayValue(info.bands[4] * delta, "dB");
        band6Bar.setDisplayValue(info.bands[5] * delta, "dB");
        band7Bar.setDisplayValue(info.bands[6] * delta, "dB");
        band8Bar.setDisplayValue(info.bands[7] * delta, "dB");
        band9Bar.setDisplayValue(info.bands[8] * delta, "dB");
        band10Bar.setDisplayValue(info.bands[9] * delta, "dB");
    }

    /**
     * A band slider moved to value dB (-20 to 20). The edit always lands in the shared customInfo:
     * when another setting is active, its bands are copied into customInfo first and the list
     * selection moves to Custom (row 1). The bars are re-synced and the listener gets customInfo.
     */
    public static void setBandValue(RMEQSettingView view, int band, float value) {
        RMEQFilterInfo updateInfo = customInfo;
        if (view.curInfo != updateInfo) {
            if (view.curInfo != null) {
                System.arraycopy(view.curInfo.bands, 0, updateInfo.bands, 0,
                        Math.min(view.curInfo.bands.length, updateInfo.bands.length));
            }
            view.curInfo = updateInfo;
            view.presetView.setSelectIndex(1);
            view.presetView.recyclerView.scrollToPosition(1);
        }
        // Same factor of 20 as setInfoToView, so 5 dB is stored as 0.25.
        if (band >= 0 && band < updateInfo.bands.length) {
            updateInfo.bands[band] = value / 20.0f;
        }
        view.setInfoToView(updateInfo);
        if (view.listener != null) {
            view.listener.onEQResult(updateInfo);
        }
    }

    // ---- PUBLIC APIs ----
    public void setListener(EQListener listener) {
        this.listener = listener;
    }

}
