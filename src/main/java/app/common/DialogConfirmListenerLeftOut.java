// Roles of DialogConfirmListener that re-implement mobile-ads SDK internals (not served) and that nothing
// built uses: the constructor taking the SDK's dialog runnable (b6.i; its only caller, the ads debug
// dialog recovery/AlertDialogRunnable, stays out of the build), kind 3 (opens the SDK's "Learn More" help
// page through its internal util b6.o0) and kind 2 (b6.g_2.b()). Moved unchanged; not compiled (README).
package app.common;

import android.content.Context;
import android.net.Uri;

final class DialogConfirmListenerLeftOut {
    public final int kind;
    public final Object target;

    public DialogConfirmListenerLeftOut(b6.i runnable, Context target) {
        this.kind = 3;
        this.target = target;
    }

    public final void onClick(android.content.DialogInterface dialog, int which) {
		switch (kind) {
		case 2:
			((b6.g_2) target).b();
			return;

		case 3:
			b6.o0 util = com.google.android.gms.ads.internal.l_2.C.c;
			// The b6.i constructor always selects kind 3, and the runnable passed to it is not
			// kept.
			b6.o0.t((Context) target,
					Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
			return;
		}
    }
}
