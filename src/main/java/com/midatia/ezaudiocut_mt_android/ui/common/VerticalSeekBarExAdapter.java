package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * The listener every RMVerticalSeekBarEx constructor installs on itself (kind 0, target the seek
 * bar): RMVerticalSeekBar.handleTouch takes target to turn progress into a value of its range.
 */
public final class VerticalSeekBarExAdapter implements VerticalSeekBarListener {
    public final int kind;
    public final Object target;

    public VerticalSeekBarExAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
