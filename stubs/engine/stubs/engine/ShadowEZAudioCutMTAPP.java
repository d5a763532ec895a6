// Stands in for the loading of the native audio engine libraries (AudioEnergyLib, ObjCoreLib,
// RMFFMpegLib, ... TinyXML2Lib) by EZAudioCutMTAPP.onCreate: loadNativeLibrary does nothing, the
// engine's natives are the shadows of this package.
package stubs.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

@Implements(className = "com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP", isInAndroidSdk = false)
public class ShadowEZAudioCutMTAPP extends ShadowApplication {

    @Implementation
    public static void loadNativeLibrary(String name) {
    }
}
