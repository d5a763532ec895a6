/*
 * Returns the list from allModelWithInRecycle, taken from the audio DAO for mode 0 and from the
 * clips DAO for any other mode, both through the application instance. It runs on whatever thread
 * calls it.
 */
package app.recyclebin;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.util.concurrent.Callable;

public final class RecycleBinLoader implements Callable {
    public final int mode;

    public RecycleBinLoader(int mode) {
        this.mode = mode;
    }


    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                return EZAudioCutMTAPP.instance.getAudioDao().allModelWithInRecycle();
            default:
                return EZAudioCutMTAPP.instance.getClipsDao().allModelWithInRecycle();
        }
    }
}
