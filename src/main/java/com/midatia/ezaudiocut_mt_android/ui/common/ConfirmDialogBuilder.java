/*
 * Holds a dialog's context, container and three text views; PaddingUpdater reads the context to
 * reach the activity window.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ActionTaskHandle;

public final class ConfirmDialogBuilder extends ActionTaskHandle {
    public Context context;
    public LinearLayout container;
    public TextView subtitleView;
    public TextView titleView;
    public TextView valueView;
}
