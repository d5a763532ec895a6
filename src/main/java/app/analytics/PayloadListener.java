/*
 * Binder interface whose single callback hands a list to the receiver.
 */
package app.analytics;

import android.os.IInterface;

import java.util.List;

public interface PayloadListener extends IInterface {
    void deliver(List list);
}
