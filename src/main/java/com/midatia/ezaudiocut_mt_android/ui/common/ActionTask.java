/*
 * Base click listener that forwards a click to onDebouncedClick only when more than 500 ms have
 * passed since the last forwarded click.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

public abstract class ActionTask implements View.OnClickListener {
    public long lastClickTime;
    private static final long MIN_CLICK_INTERVAL = 500;

    @Override
    public final void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            onDebouncedClick();
            // The time is stored only after onDebouncedClick returns, so a throwing callback does
            // not start the 500 ms window; lastClickTime starts at 0, so the first click always
            // passes.
            lastClickTime = currentTime;
        }
    }

    public abstract void onDebouncedClick();
}
