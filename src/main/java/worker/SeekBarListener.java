package worker;

import android.content.Context;

/**
 * Core of the download layer, built once by EZAudioCutMTAPP.onCreate: it keeps the application
 * context and the executors its background work runs on.
 */
public class SeekBarListener {
    private static SeekBarListener instance;
    public final Context context;
    public final Object executors = new ExecutorHolder();

    public SeekBarListener(Context context) {
        this.context = context;
        instance = this;
    }

    public static SeekBarListener getInstance() {
        return instance;
    }
}
