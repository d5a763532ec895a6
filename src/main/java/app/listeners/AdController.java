package app.listeners;

import com.google.android.gms.internal.ads.zz;

/**
 * Owner of an ad page; listener is the page told when loading fails (Delegate's load-error
 * role). No ad loads here, so it stays null.
 */
public final class AdController {
    public zz listener;
}
