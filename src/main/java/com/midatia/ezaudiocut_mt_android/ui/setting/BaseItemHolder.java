package com.midatia.ezaudiocut_mt_android.ui.setting;

/**
 * Common base of the list-row view holders that adapters keep in each row's tag (e.g.
 * ui.common.ListItemHolder); the subclasses hold the row's views.
 */
public abstract class BaseItemHolder {
}
