/*
 * Callback interface taking the RMVerticalSeekBarEx that changed and its new float level.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface OnSeekChangeListener {
    void onSeekChanged(RMVerticalSeekBarEx view, float newLevel);
}
