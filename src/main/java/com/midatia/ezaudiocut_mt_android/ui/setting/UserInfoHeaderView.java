/*
 * An empty View subclass with the three standard constructors, which SettingActivity adds as a
 * list header only when useRuomuServer is true.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UserInfoHeaderView extends View {
    public UserInfoHeaderView(Context context) {
        super(context);
    }

    public UserInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
