package com.midatia.ezaudiocut_mt_android.ui.common;

/** Listener slot of RMStatusSeekBar.setListenor, which keeps none. */
public interface SliderValueListener {
}
