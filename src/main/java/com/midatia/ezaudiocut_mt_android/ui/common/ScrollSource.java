/*
 * Tells whether a viewport change came from a user gesture, from code or from the player.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public enum ScrollSource {
    UNKNOWN,
    USER_DRAG,
    USER_DECELERATION,
    USER_ZOOM,
    PROGRAMMATIC,
    PLAYER
}
