package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Implemented by an editor screen whose project length can change under it; updateProjectLength
 * sizes the project's page to the track widget and refreshes the views.
 */
public interface BraviNixOperateListener {
    void updateProjectLength();
}
