/*
 * Handles clicks in the track pan panel, with the branch fixed by actionType. Types 0 to 2 read
 * the clicked view's tag as a track index and pass it, with the type as the action number, to
 * onTrackAction on owner.control.trackControl. Type 3 broadcasts TRACK_PAN_ADD_TRACK, and any
 * other type broadcasts TRACK_PAN_DEL_TRACK, through the context of the MTTrackControl held as
 * that owner's target. Each branch does nothing when that owner is null.
 */
package app.bravinix.handlers;

import android.content.Intent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;

import app.ui.delegate.ChipGroupOwner;

public final class TrackPanClickListener implements View.OnClickListener {
    public final int actionType;
    public final TrackPanControl owner;

    public TrackPanClickListener(TrackPanControl owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0: {
                // The tag must be an Integer: a missing tag makes intValue throw
                // NullPointerException, and a tag of another type fails the cast.
                int index = ((Integer) view.getTag()).intValue();
                ChipGroupOwner chipGroupOwner = owner.control.trackControl;
                if (chipGroupOwner != null) {
                    chipGroupOwner.onTrackAction(index, 0);
                }
                return;
            }
            case 1: {
                int index = ((Integer) view.getTag()).intValue();
                ChipGroupOwner chipGroupOwner = owner.control.trackControl;
                if (chipGroupOwner != null) {
                    chipGroupOwner.onTrackAction(index, 1);
                }
                return;
            }
            case 2: {
                int index = ((Integer) view.getTag()).intValue();
                ChipGroupOwner chipGroupOwner = owner.control.trackControl;
                if (chipGroupOwner != null) {
                    chipGroupOwner.onTrackAction(index, 2);
                }
                return;
            }
            case 3: {
                ChipGroupOwner chipGroupOwner = owner.control.trackControl;
                if (chipGroupOwner != null) {
                    // target is cast to MTTrackControl, so a target of another type throws
                    // ClassCastException; the broadcast's bare action string reaches any receiver
                    // registered for it.
                    MTTrackControl trackControl = (MTTrackControl) chipGroupOwner.target;
                    Intent intent = new Intent("TRACK_PAN_ADD_TRACK");
                    trackControl.getContext().sendBroadcast(intent);
                }
                return;
            }
        }
        ChipGroupOwner chipGroupOwner = owner.control.trackControl;
        if (chipGroupOwner != null) {
            MTTrackControl trackControl = (MTTrackControl) chipGroupOwner.target;
            Intent intent = new Intent("TRACK_PAN_DEL_TRACK");
            trackControl.getContext().sendBroadcast(intent);
        }
    }
}
