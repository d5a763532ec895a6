package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Listener slot of RMVerticalSeekBar. RMVerticalSeekBarEx installs a VerticalSeekBarExAdapter here,
 * and handleTouch reads that adapter's target to report the touched value.
 */
public interface VerticalSeekBarListener {
}
