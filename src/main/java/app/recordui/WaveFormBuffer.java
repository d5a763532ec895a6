package app.recordui;

import util.CheckResult;

import com.midatia.ezaudiocut_mt_android.ui.recorder.RMWavFormView;

public final class WaveFormBuffer {
    public int bufferSize = 1024;
    public int readPosition = 0;
    public int capacity = 1024;
    public final CheckResult flags = new CheckResult(7,false);

    /**
     * Clears the flags and read position under the RMWavFormView class lock, so code holding that
     * lock never sees a partial reset.
     */
    public final void reset()
    {
        synchronized (RMWavFormView.class) {
            final CheckResult flagPtr = this.flags;
            flagPtr.first = (0);
            flagPtr.second = (0);
            flagPtr.flag = false;
            this.readPosition = (0);
            // Capacity goes back to the configured buffer size.
            this.capacity = this.bufferSize;
        }
        return;
    }
}
