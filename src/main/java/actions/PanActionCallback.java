package actions;

import android.content.Context;

/**
 * Set by EZAudioCutMTAPP.onCreate as the downloader's token provider; it keeps the application
 * context.
 */
public class PanActionCallback {
    public final Object target;

    public PanActionCallback(Context context) {
        this.target = context;
    }
}
