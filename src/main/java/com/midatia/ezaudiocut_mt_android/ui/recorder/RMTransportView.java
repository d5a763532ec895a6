/*
 * Transport bar for the recorder: it inflates its layout and exposes the time label and the lock,
 * record and complete buttons, so the owning screen can attach handlers and update the time text.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class RMTransportView extends LinearLayout {
    public TextView timeTextView;
    public Button lockButton;
    public ImageButton recButton;
    public Button completeButton;

    @SuppressLint("ResourceAsColor")
    public RMTransportView(Context context) {
        super(context);
        initViews(context);
    }

    public RMTransportView(Context context, AttributeSet attrs){
        super(context,attrs);
        initViews(context);
    }

    /**
     * Both constructors call this; a field stays null if the layout has no view with the matching
     * id, and the casts assume each id refers to the stated widget type.
     */
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_rmtransport, this, true);//绑定layout布局文件
        ImageButton fxButton = (ImageButton) findViewById(R.id.fxBtnID);
        this.timeTextView = (TextView) findViewById(R.id.timeTextViewID);
        this.lockButton = (Button) findViewById(R.id.lockBtnID);
        this.recButton = (ImageButton) findViewById(R.id.recBtnID);
        this.completeButton = (Button) findViewById(R.id.completeBtnID);
    }
}
