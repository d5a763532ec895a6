/*
 * Caches a list row's check mark and title views, so a recycled row can be filled again without
 * looking them up a second time.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.setting.BaseItemHolder;

public final class ListItemHolder extends BaseItemHolder {
    public ImageView checkView;
    public TextView titleView;
}
