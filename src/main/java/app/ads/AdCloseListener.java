/*
 * Callback with one method, run when an ad is dismissed.
 */
package app.ads;

public interface AdCloseListener {
    void onDismissed();
}
