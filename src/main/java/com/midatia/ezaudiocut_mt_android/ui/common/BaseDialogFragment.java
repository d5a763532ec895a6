/*
 * Empty androidx Fragment subclass with no behaviour of its own.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public class BaseDialogFragment extends androidx.fragment.app.Fragment {
}
