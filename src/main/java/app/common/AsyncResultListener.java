/*
 * Result callback for AsyncProcess; MessageRouter calls onComplete with its errorCode on the main
 * thread.
 */
package app.common;

public interface AsyncResultListener {
    int getResultCode();
    void onComplete(int resultCode);
}
