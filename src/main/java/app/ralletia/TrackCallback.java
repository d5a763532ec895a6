/*
 * Declares three callbacks: a loading state with a finished flag, readiness, and release.
 */
package app.ralletia;

public interface TrackCallback {

    void onLoading(boolean isFinished);

    void onReady();

    void release();
}
