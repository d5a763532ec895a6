/*
 * A round titled button, built by inflating a layout that holds a card and an inner button into
 * this frame. The inner button's selected flag is the only selection state: isSelected reads it,
 * and setSelected writes it and then paints the card with either backgroundColor or selectedColor.
 * setBGColor and setSelColor store their color but repaint only when that color belongs to the
 * current state, so the other color waits until the next setSelected call.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android.R;

import androidx.core.content.ContextCompat;

public class TitleCircleBtn extends FrameLayout {
    public int backgroundColor;

    /**
     * Does nothing until init has found the inner button.
     */
    public void setText(String text) {
        if (button != null) {
            button.setText(text);
        }
    }

    public void setText(int res) {
        if (button != null) {
            button.setText(res);
        }
    }

    /**
     * Field initializers run after the FrameLayout constructor returns, so getContext is already
     * usable here; init later sets backgroundColor to the same resource color.
     */
    public int selectedColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF);
    public CardView cardView;
    public Button button;

    public TitleCircleBtn(Context context) {
        super(context);

        init(context);
    }

    public TitleCircleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public TitleCircleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public final void init(Context context) {
        backgroundColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.btn_circle_title, this, true);

        cardView = findViewById(R.id.cardID);
        button = findViewById(R.id.buttonID);
        // The inner button only displays the title; clicks are handled by this view.
        button.setClickable(false);
        button.setAllCaps(false);
    }

    /**
     * Overrides the view's own selected flag with the inner button's flag; before inflation it
     * reports false.
     */
    public final boolean isSelected() {
        if (button != null) {
            return button.isSelected();
        }

        return false;
    }

    public void setBGColor(int c) {
        backgroundColor = c;
        if (!this.isSelected()) {
            cardView.setCardBackgroundColor(c);
        }
    }

    public void setSelColor(int c) {
        selectedColor = c;
        if (this.isSelected()) {
            cardView.setCardBackgroundColor(c);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (button != null) {
            button.setSelected(selected);
        }

        if (button != null) {
            int color = (this.isSelected() ? selectedColor : backgroundColor);
            cardView.setCardBackgroundColor(color);
        }
    }
}
