// Stand-in for the Google consent SDK's internal provider interface (not served here): the one
// method the app implements.
package providers;

public interface ObjectProvider {
    Object get();
}
