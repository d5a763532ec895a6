// Stand-in for a Google consent SDK internal config provider type (not served here): only the type
// the app names.
package config;

public interface ConfigSource {
}
