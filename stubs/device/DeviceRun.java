/*
 * The start command: mvn -q test -Dtest=DeviceRun -Dsteps="..." (README). Robolectric creates the
 * application; Device starts the launcher activity and performs the steps.
 */
package stubs.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRun {
    @Test
    public void run() throws Exception {
        new Device().run(System.getProperty("steps", ""));
    }
}
