/*
 * Declares no members, so any class can implement it as a tag.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface Marker {
}
