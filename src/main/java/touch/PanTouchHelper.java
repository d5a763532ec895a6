package touch;

/**
 * Shared touch slop for pan gestures, in pixels; EZAudioCutMTAPP.onCreate sets it to 2 dp.
 */
public class PanTouchHelper {
    public static float density;
}
