package com.google.android.gms.internal.ads;

import app.ads.AdManager;

/**
 * The request behind an export or a process that the free-use limit guards: x is the editor
 * duration (or task id) it counts, kind what it unlocks. a() counts it once the work has started,
 * as the multi-track export does with the same value.
 */
public final class r2 {
    public final long x;
    public final int kind;

    public r2(long x, int kind) {
        this.x = x;
        this.kind = kind;
    }

    public void a() {
        AdManager.getAdConfig().recordExport(x, true);
    }
}
