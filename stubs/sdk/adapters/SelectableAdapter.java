// Stand-in for the FilePicker library (droidninja.filepicker, not served here; invented name): only the members the
// app uses. The app opens no photo or document picker, so nothing is listed.
package adapters;

import java.util.ArrayList;

/** Keeps the selected items. */
public class SelectableAdapter {
    public final ArrayList selected = new ArrayList();

    /** Selects the item, or unselects it if it is selected. */
    public void toggleSelection(Object item) {
        if (!selected.remove(item)) {
            selected.add(item);
        }
    }
}
