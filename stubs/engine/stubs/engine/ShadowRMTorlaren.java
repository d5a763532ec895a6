// Stands in for the native audio engine library RMTorlarenDSP: RMTorlaren's static block
// (System.loadLibrary) is skipped; its DSP natives are not shadowed yet and return 0/false.
package stubs.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.midatia.ezaudiocut_mt_android.torlaren.RMTorlaren", isInAndroidSdk = false)
public class ShadowRMTorlaren {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
