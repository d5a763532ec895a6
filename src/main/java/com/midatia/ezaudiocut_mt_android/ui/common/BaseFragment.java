package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Common base for the app's list fragments: the host accessors that their helper classes call.
 */
public class BaseFragment extends Fragment {

    public final Context getHostContext() {
        return getContext();
    }

    public final FragmentActivity getHostActivity() {
        return getActivity();
    }

    /** True while the fragment is added to an activity that has not been torn down. */
    public final boolean isAttachedToHost() {
        return isAdded() && getActivity() != null;
    }
}
