/*
 * Pair of number pickers for a metronome time signature: the first picks the beat count and the
 * second picks a note value from a fixed list. The count picker holds plain numbers. The note
 * picker holds indices into displayed strings, so callers must map its value through beatValues.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.TextColorNumberPicker;

public class RMMetronemeBeatPickerView extends LinearLayout {



    public TextColorNumberPicker countPicker ;

    public TextColorNumberPicker noteValuePicker ;

    /**
     * Note values in the same order as the displayed strings below; note-picker index i means
     * beatValues[i], e.g. index 2 is 4.
     */
    public static final Integer[] beatValues = new Integer[]{1, 2, 4, 8, 16};

    public RMMetronemeBeatPickerView(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronemeBeatPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMetronemeBeatPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_metronome_beat_picker, this, true);
        countPicker  = findViewById(R.id.picker1ID);
        noteValuePicker  = findViewById(R.id.picker2ID);
        countPicker.setMinValue(1);
        // The upper bound comes from the last entry, 16, so the count ranges from 1 to 16.
        countPicker.setMaxValue(beatValues[beatValues.length - 1] );
        countPicker.setNumberPickerDividerColor(ContextCompat.getColor(getContext(), R.color.colorGray));


        // Must stay matched one-to-one with beatValues, because the picker's value is an index
        // into this array.
        String[] gormer_array = new String[]{"1", "2", "4", "8", "16"};

        noteValuePicker.setDisplayedValues(gormer_array);
        noteValuePicker.setMinValue(0);
        // The range 0..4 matches the five entries; NumberPicker needs the displayed values to
        // cover the whole min..max range.
        noteValuePicker.setMaxValue(gormer_array.length-1);

        countPicker.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        noteValuePicker.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

    }
}
