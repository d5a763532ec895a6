package app.listeners;

import android.app.Activity;

/**
 * An activity with a flag that says whether a posted ScrollFrameCallback (kind 1) finishes it.
 */
public final class FinishingHost {
    public Activity activity;
    public boolean finishActivity;
}
