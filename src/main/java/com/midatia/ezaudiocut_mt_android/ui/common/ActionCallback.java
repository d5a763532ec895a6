/*
 * Callback interface with one method, onAction, taking no arguments and returning nothing.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface ActionCallback {
    void onAction();
}
