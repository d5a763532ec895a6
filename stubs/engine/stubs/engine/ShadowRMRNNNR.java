// Stands in for the native audio engine library RMNNRLib: com.midatia.core.RMRNNNR's noise
// reducer passes the samples through unchanged (no DSP here).
package stubs.engine;

import com.midatia.core.RMRNNNR;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(value = RMRNNNR.class, isInAndroidSdk = false)
public class ShadowRMRNNNR {
    static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected long Create() {
        return NEXT.getAndIncrement();
    }

    @Implementation
    protected int Process(long handle, byte[] in, int inOffset, int length, byte[] out, int outOffset, int outCapacity) {
        if (handle == 0 || in == null || out == null || length <= 0) {
            return 0;
        }
        int n = Math.min(length, Math.min(outCapacity, out.length - outOffset));
        System.arraycopy(in, inOffset, out, outOffset, n);
        return n;
    }

    @Implementation
    protected void Delete(long handle) {
    }
}
