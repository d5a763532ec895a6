package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Posted to the image view by ImageFileLoader.scheduleLoad while the view has no size yet; runs
 * the load once the view is laid out.
 */
public final class NewTrackViewHolder implements Runnable {
    public final ImageFileLoader loader;
    public final long requestId;
    public final boolean bypassCache;

    public NewTrackViewHolder(ImageFileLoader loader, long requestId, boolean bypassCache) {
        this.loader = loader;
        this.requestId = requestId;
        this.bypassCache = bypassCache;
    }

    @Override
    public void run() {
        loader.loadAsync(requestId, bypassCache);
    }
}
