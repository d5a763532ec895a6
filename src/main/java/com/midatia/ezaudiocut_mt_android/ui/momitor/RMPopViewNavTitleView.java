/*
 * Title bar for pop-up panels: it inflates its layout and exposes the back button and the title
 * text so callers can wire them up and fill them in.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class RMPopViewNavTitleView extends RelativeLayout {
    public ImageButton backButton;
    public TextView titleView;


    public RMPopViewNavTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public RMPopViewNavTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RMPopViewNavTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor calls this; the public fields stay null until it has run, and it attaches
     * no click handler to the back button.
     */
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.titleview_popview_nav, this, true);//绑定layout布局文件
        this.backButton = (ImageButton) findViewById(R.id.backBtnID);//返回FunBtn
        this.titleView = (TextView) findViewById(R.id.titleID);//实际标题
    }
}
