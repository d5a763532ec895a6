/*
 * Callback for viewport changes, given two doubles and the source of the change.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface ScrollListener {
    void onViewportChanged(double d, double d2, ScrollSource scrollSource);
}
