/*
 * Holds one static list shared by all its users, created at class load.
 */
package audio.waveform;

import java.util.ArrayList;

public abstract class WaveModelListHolder {
    public static final ArrayList list;

    static {
        list = new ArrayList();
    }
}
