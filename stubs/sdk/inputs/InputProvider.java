// Stand-in for a Google consent SDK internal input provider type (not served here): only the type
// the app names.
package inputs;

public interface InputProvider {
}
