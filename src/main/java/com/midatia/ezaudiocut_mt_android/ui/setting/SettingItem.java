package com.midatia.ezaudiocut_mt_android.ui.setting;

import java.lang.reflect.Method;

/**
 * One row of a settings list (SettingActivity, HelpAcivity). type: 1 a tappable row, 2 a value
 * row, 3 a switch row, 4 a separator. method is the host activity's public no-argument method
 * called when the row is tapped, or null.
 */
public class SettingItem {
    public String title;
    public String detail;
    public int type;
    public boolean checked;
    public Method method;

    public SettingItem(String title, String detail, int type, Method method) {
        this.title = title;
        this.detail = detail;
        this.type = type;
        this.method = method;
    }

    public SettingItem(String title, int type, boolean checked, Method method) {
        this.title = title;
        this.type = type;
        this.checked = checked;
        this.method = method;
    }
}
