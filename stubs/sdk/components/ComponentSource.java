// Stand-in for a Google consent SDK internal provider type (not served here): only the type the
// app names.
package components;

public interface ComponentSource {
}
