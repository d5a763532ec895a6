// Stand-in for the Google Play services remote-call interface used by the Mobile Ads SDK (not
// served here): the one method the app implements.
package remote;

public interface AdResultCallback {
    void accept(Object client, Object completer);
}
