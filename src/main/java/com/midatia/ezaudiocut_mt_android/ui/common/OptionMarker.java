/*
 * Marker interface with no members.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface OptionMarker {
}
