/*
 * A NumberPicker that restyles its text and its divider. Every child added through any addView
 * overload is checked, and EditText children get the theme text color and an 18 sp size. Setting
 * displayed values also recolors the selection divider by writing NumberPicker's private fields
 * through reflection.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.midatia.ezaudiocut_mt_android.R;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

public class TextColorNumberPicker extends NumberPicker {
    public TextColorNumberPicker(Context context) {
        super(context);
    }

    public TextColorNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextColorNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void addView(View view) {
        // The picker's input field arrives through one of these overloads, so each overload styles
        // the child right after it is added.
        super.addView(view);
        styleEditText(view);
    }

    @Override
    public final void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, i, layoutParams);
        styleEditText(view);
    }

    @Override
    public final void addView(View view, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, layoutParams);
        styleEditText(view);
    }

    public final void styleEditText(View view) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
            editText.setTextSize(18);
        }
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        super.setDisplayedValues(displayedValues);
        // The divider is restyled only here, so a picker that never receives displayed values
        // keeps the platform divider.
        setNumberPickerDividerColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    public void setNumberPickerDividerColor(int color) {
        // Fields are matched by name on NumberPicker itself. If no field has that name nothing
        // happens, and any failure while setting is printed rather than thrown, leaving the
        // existing divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(this, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // The value goes straight into the private field as raw pixels, with no dp
                    // conversion.
                    pf.set(this, 2);// 厚度设置为2
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
