// Stand-in for Google Play services' API settings (not served here; invented name): only the value the app names.
package api;

public class ApiSettings {
    public static final ApiSettings DEFAULT_SETTINGS = new ApiSettings();
}
