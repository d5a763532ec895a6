/*
 * Writes a compound button's checked state to the isMTLoopPlay preference whenever the button is
 * toggled.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.widget.CompoundButton;

import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;
import prefs.PrefsUtil;

public final class CheckListener implements CompoundButton.OnCheckedChangeListener {
    // Selects what the checked state is applied to.
    public final int kind;

    public CheckListener(int i) {
        this.kind = i;
    }

    private final void applyToggle(CompoundButton compoundButton, boolean z) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.kind;
        // Kind 0 ignores the change, while every other kind saves it, so any nonzero value works
        // as the loop-play switch.
        switch (i) {
            case 0:
                return;
            default:
                SettingsHolder settings = SettingsHolder.instance;
                PrefsUtil.putBoolean(settings.preferences, "isMTLoopPlay", z);
                return;
        }
    }
}
