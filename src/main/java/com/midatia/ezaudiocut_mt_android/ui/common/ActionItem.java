/*
 * Holds a label, an enabled flag and a click listener.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

public final class ActionItem {
    public View.OnClickListener clickListener;
    public boolean enabled;
    public String label;
}
