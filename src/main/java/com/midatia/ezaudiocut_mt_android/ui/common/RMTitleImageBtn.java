/*
 * A tappable tile with an image and a title inside a content frame. The frame's background
 * switches between two theme colors to show selection, and both children dim to half opacity when
 * disabled.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

import androidx.core.content.ContextCompat;

public class RMTitleImageBtn extends FrameLayout {

    public FrameLayout contentView;
    public ImageButton imageBtn;
    public TextView titleView;

    /**
     * These are resolved in field initializers, which run after super(context), so getContext
     * already returns the context.
     */
    public final int defaultBgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_BTN_DEF_BG);
    public final int selectedBgColor = ContextCompat.getColor(getContext(),R.color.RMSTUDIO_BTN_SEL_BG);

    public RMTitleImageBtn(Context context) {
        super(context);
        init(context);
    }

    public RMTitleImageBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMTitleImageBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.btn_title_image, this, true);
        contentView = findViewById(R.id.contentID);
        imageBtn = findViewById(R.id.imageBtnID);
        // The image button is made non-clickable so taps go to this tile instead of being consumed
        // by the child.
        imageBtn.setClickable(false);
        titleView = findViewById(R.id.titleID);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        float alpha = enabled ? 1.0f : 0.5f;
        imageBtn.setEnabled(enabled);
        imageBtn.setAlpha(alpha);
        titleView.setEnabled(enabled);
        titleView.setAlpha(alpha);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the content background is recolored. The call is not passed to super, so View's own
        // selected flag is left unchanged.
        int bgColor = selected ? selectedBgColor : defaultBgColor;
        contentView.setBackgroundColor(bgColor);
    }
}
