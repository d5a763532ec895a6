// Stand-in for the FilePicker library (droidninja.filepicker, not served here; invented name): only the members the
// app uses. The app opens no photo or document picker, so nothing is listed.
package adapters;

public interface SelectionListener {
    void onSelectionChanged();
}
