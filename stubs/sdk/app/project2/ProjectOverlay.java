// Stand-in for an outside SDK's overlay (not served here): only the call the app makes.
package app.project2;

public final class ProjectOverlay {
    public void dismiss(int reason) {
    }
}
