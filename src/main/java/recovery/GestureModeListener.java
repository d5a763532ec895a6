/*
 * Applies a gesture option picked in a dialog: on click it compares the shared choice value with
 * three option values, stores the matching ye0 value through the owner's preferences, then calls
 * owner.onChoiceMade.
 */
package recovery;

import android.content.DialogInterface;

import com.google.android.gms.internal.ads.bf0;
import com.google.android.gms.internal.ads.ye0;

import java.util.concurrent.atomic.AtomicInteger;

public final class GestureModeListener implements DialogInterface.OnClickListener {
    public final ShareHost owner;
    public final AtomicInteger choice;
    public final int skipValue;
    public final int shakeValue;
    public final int flickValue;

    public GestureModeListener(ShareHost owner, AtomicInteger choice, int skipValue, int shakeValue, int flickValue) {
        this.owner = owner;
        this.choice = choice;
        this.skipValue = skipValue;
        this.shakeValue = shakeValue;
        this.flickValue = flickValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        bf0 pref = owner.preferences;
        // The choice is read at click time, not at construction, so it reflects the latest
        // selection. Skip is tested first, so it wins if two option values are equal, and any
        // value matching none of the three stores NONE.
        if (choice.get() == skipValue) {
            // leave the setting unchanged
        } else if (choice.get() == shakeValue) {
            pref.h(ye0.SHAKE, true);
        } else if (choice.get() == flickValue) {
            pref.h(ye0.FLICK, true);
        } else {
            pref.h(ye0.NONE, true);
        }
        owner.onChoiceMade();
    }
}
